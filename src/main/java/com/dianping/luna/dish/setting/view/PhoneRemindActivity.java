/*
 * Edits the list of order-taking phone numbers. onCreate copies the saved contacts from
 * ShopConfigHolder into phoneList and builds one row per number; each row's delete icon removes
 * the number from both the list and the container. Tapping the add row reveals an edit box and
 * disables the add row, and a text watcher inserts hyphens while the user types. The keyboard's
 * Done key or the save button validates the digits-only number, appends it and rebuilds the rows.
 * Save sends phoneList through OrderDishSettingModel.updateContact; on success the array is
 * written back to ShopConfigHolder, RESULT_OK is set and the screen finishes. Cancel finishes
 * without sending.
 */
package com.dianping.luna.dish.setting.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.luna.R;
import com.dianping.luna.app.mvp.model.RequestResult;
import com.dianping.luna.app.mvp.model.RequestStatus;
import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.app.utils.KeyboardUtils;
import com.dianping.luna.app.utils.TextUtils;
import com.dianping.luna.app.utils.ToastUtils;
import com.dianping.luna.app.view.LunaActivity;
import com.dianping.luna.dish.setting.bean.ShopConfigContact;
import com.dianping.luna.dish.setting.model.OrderDishSettingModel;
import com.dianping.luna.dish.setting.model.ShopConfigHolder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 电话列表设置
 *
 */
public class PhoneRemindActivity extends LunaActivity implements View.OnClickListener ,TextView.OnEditorActionListener{

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 电话列表
     */
    private List<String> phoneList = new ArrayList<>();
    private LinearLayout phoneContainer;
    private LayoutInflater inflater;

    //添加电话
    private View llAddPhone; //添加电话+号栏
    private View mRlEditPhone; //编辑电话混合栏
    private EditText editText;
    private TextView mTvAddPhone;
    private View mRlIconDeleteEdit; //清空电话的删除按钮

    //取消、保存按钮
    private View tvCancel;
    private View tvSave;

    //原来已保存的
    private ShopConfigContact shopContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2299)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2299);
            return;
        }
        super.onCreate(savedInstanceState);
        actionBar().d();
        super.setContentView(R.layout.activity_phone_remind);

        initView();

        shopContact = ShopConfigHolder.getContact();
        if (shopContact != null){
            // addAll copies the array's elements into the ArrayList, so later removals change
            // phoneList only, not shopContact.contacts.
            List<String> phones = Arrays.asList(shopContact.contacts);
            phoneList.addAll(phones);
        }
        inflatePhoneLayout();

    }

    private void initView() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2300)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2300);
            return;
        }
        editText = (EditText) findViewById(R.id.et_phone);

        llAddPhone = findViewById(R.id.ll_add_phone);
        llAddPhone.setOnClickListener(this);

        // With the Done action, the keyboard's action key reaches onEditorAction, which validates
        // and adds the number.
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setOnEditorActionListener(this);

        mRlEditPhone = findViewById(R.id.rl_edit_phone);
        tvCancel = findViewById(R.id.tv_cancel);
        tvSave = findViewById(R.id.tv_save);
        tvSave.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        mTvAddPhone = (TextView)findViewById(R.id.tv_add_phone);

        mRlIconDeleteEdit = findViewById(R.id.rl_icon_delete_edit);
        mRlIconDeleteEdit.setOnClickListener(this);
        // The clear icon stays hidden until there is text. INVISIBLE keeps its space, so the edit
        // row does not shift.
        mRlIconDeleteEdit.setVisibility(View.INVISIBLE);

        phoneContainer = (LinearLayout)findViewById(R.id.ll_container_phont);

        inflater = LayoutInflater.from(this);

        //监听输入框，动态格式化
        editText.addTextChangedListener(new TextWatcher() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{s, new Integer(start), new Integer(count), new Integer(after)}, this, changeQuickRedirect, false, 2043)) {
                    PatchProxy.accessDispatchVoid(new Object[]{s, new Integer(start), new Integer(count), new Integer(after)}, this, changeQuickRedirect, false, 2043);
                    return;
                }
                // Records the length before each change so afterTextChanged can tell typing
                // (length grew) from deleting.
                lastLength = s.length();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{editable}, this, changeQuickRedirect, false, 2044)) {
                    PatchProxy.accessDispatchVoid(new Object[]{editable}, this, changeQuickRedirect, false, 2044);
                    return;
                }
                String patternText = editText.getText().toString().trim();
                if (patternText.length()>0){
                    mRlIconDeleteEdit.setVisibility(View.VISIBLE);
                    String temp = editable.toString();
                    // Hyphens are appended only while the text grows, so deleting back past a
                    // hyphen does not re-add it. For example, typing a third digit "123" becomes
                    // "123-", and reaching "123-4567" (length 8) becomes "123-4567-". Each append
                    // re-enters the watcher at length 4 or 9, which triggers nothing further.
                    if (editable.length() >lastLength){
                        if (temp.length() == 3 && !temp.contains("-")){
                            editable.append("-");
                        }
                        if (temp.length() == 8){
                            editable.append("-");
                        }
                    }
                    lastLength = editable.length();
                }else {
                    mRlIconDeleteEdit.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Shared between beforeTextChanged and afterTextChanged of the watcher above.
     */
    int lastLength = 0;

    /**
     * 布局电话列表, 可操作删除
     */
    private void inflatePhoneLayout() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2301)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2301);
            return;
        }
        // All rows are cleared before rebuilding, so row i in the container always matches
        // phoneList entry i.
        phoneContainer.removeAllViews();

        for (int i = 0; i < phoneList.size(); i++) {
            final String phone = phoneList.get(i);
            View phoneLayout = inflater.inflate(R.layout.layout_item_phone, null);
            final TextView textView = (TextView) phoneLayout.findViewById(R.id.tv_phone);
            final View deleteIcon = phoneLayout.findViewById(R.id.rl_icon_delete_phone);

            // Shown with hyphens through addSplitLine, while phoneList keeps digits only.
            textView.setText(addSplitLine(phoneList.get(i)));

            deleteIcon.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                private String selectedPhone;
                private int selectedIndex;

                @Override
                public void onClick(View view) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 2128)) {
                        PatchProxy.accessDispatchVoid(new Object[]{view}, this, changeQuickRedirect, false, 2128);
                        return;
                    }
                    // The index is looked up when the click happens rather than taken from the
                    // loop's i, because earlier deletions shift positions. The first entry equal
                    // to this row's number is used.
                    for (int j = 0; j < phoneList.size(); j++) {
                        if (phoneList.get(j).equals(phone)){
                            selectedPhone = phoneList.get(j);
                            selectedIndex = j;
                            break;
                        }
                    }
                    // remove(Object) drops the first equal entry, and the view at the same index
                    // goes with it, so the list and the rows stay aligned.
                    phoneList.remove(selectedPhone);
                    phoneContainer.removeViewAt(selectedIndex);
                }
            });

            phoneContainer.addView(phoneLayout);
        }
    }

    /**
     * 添加分隔符
     */
    private String addSplitLine(String mobileNo){
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{mobileNo}, this, changeQuickRedirect, false, 2302)) {
            return (String) PatchProxy.accessDispatch(new Object[]{mobileNo}, this, changeQuickRedirect, false, 2302);
        }
        // Inserts at 3 and then at 8, counting the first hyphen. For example, "12345678901"
        // becomes "123-45678901" and then "123-4567-8901".
        StringBuilder sb = new StringBuilder(mobileNo);
        sb.insert(3,'-');
        sb.insert(8,'-');
        return sb.toString();
    }

    @Override
    public void showToast(String text) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{text}, this, changeQuickRedirect, false, 2303)) {
            PatchProxy.accessDispatchVoid(new Object[]{text}, this, changeQuickRedirect, false, 2303);
            return;
        }
        ToastUtils.showToast(text);
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Defaults to handled. It becomes false only for other actions, which then go on to the
        // default handling.
        boolean handled = true;
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{textView, new Integer(i), keyEvent}, this, changeQuickRedirect, false, 2304)) {
            handled = (Boolean) PatchProxy.accessDispatch(new Object[]{textView, new Integer(i), keyEvent}, this, changeQuickRedirect, false, 2304);
        } else {
            // Accepts the Done action, or an unspecified action that comes from the Enter key.
            if (i == EditorInfo.IME_ACTION_DONE ||
                    (i == EditorInfo.IME_ACTION_UNSPECIFIED && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                checkAndSavePhone();
            }else {
                handled = false;
            }
        }
        return handled;
    }

    private void checkAndSavePhone() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2305)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2305);
            return;
        }
        if (validPhone()) {
            // Hyphens are removed so stored numbers are digits-only, matching what addSplitLine
            // expects when rows are rebuilt.
            String mobileNo = editText.getText().toString().replace("-", "");
            phoneList.add(mobileNo);
            inflatePhoneLayout();
            // Hides the edit row and restores the add row's blue text, clickability and icon,
            // which reverses what the add branch of onClick set.
            mRlEditPhone.setVisibility(View.GONE);
            mTvAddPhone.setTextColor(getResources().getColor(R.color.blue));
            llAddPhone.setClickable(true);
            // The icon is loaded once and cached. setBounds is required because
            // setCompoundDrawables draws using the drawable's own bounds.
            if (drawableAdd == null){
                drawableAdd = getResources().getDrawable(R.drawable.icon_add);
                drawableAdd.setBounds(0, 0, drawableAdd.getMinimumWidth(), drawableAdd.getMinimumHeight());
            }
            mTvAddPhone.setCompoundDrawables(drawableAdd, null, null, null);
            // Clearing the text runs the watcher, which hides the clear icon again.
            editText.setText("");
            KeyboardUtils.hideKeyboardImplicit(editText);
        }else {
            ToastUtils.showToast("请输入正确的手机号");
        }
    }

    /**
     * 校验电话合法性
     */
    private boolean validPhone() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2306)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2306);
        }
        // Hyphens are stripped before TextUtils.isMobileNumber checks the number, so the formatted
        // and plain forms validate the same way.
        return !TextUtils.isEmpty(editText.getText()) && TextUtils.isMobileNumber(editText.getText().toString().replace("-", ""));
    }

    Drawable drawableAdd;
    Drawable drawableAddDisable;

    @Override
    public void onClick(View view) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 2307)) {
            PatchProxy.accessDispatchVoid(new Object[]{view}, this, changeQuickRedirect, false, 2307);
            return;
        }
        // Add tapped: shows the edit row with focus and keyboard, and greys out and disables the
        // add row until a number is accepted.
        if (view.getId() == R.id.ll_add_phone){
            //点击添加按钮，显示编辑框
            mRlEditPhone.setVisibility(View.VISIBLE);
            editText.setCursorVisible(true);
            editText.requestFocus();
            KeyboardUtils.showKeyboard(editText);
            mTvAddPhone.setTextColor(getResources().getColor(R.color.light_gray));
            llAddPhone.setClickable(false);
            if (drawableAddDisable == null){
                drawableAddDisable = getResources().getDrawable(R.drawable.icon_add_disable);
                drawableAddDisable.setBounds(0, 0, drawableAddDisable.getMinimumWidth(), drawableAddDisable.getMinimumHeight());
            }
            mTvAddPhone.setCompoundDrawables(drawableAddDisable, null, null, null);

        }else if (view.getId() == R.id.rl_icon_delete_edit){
            // Clears the input; the watcher then hides this clear icon.
            editText.setText("");

        }else if (view.getId() == R.id.tv_cancel){
            //取消, 关闭页面
            KeyboardUtils.hideKeyboardImplicit(editText);
            finish();

        }else if(view.getId() == R.id.tv_save){
            //保存提交接单电话配置
            if (mRlEditPhone.isShown()){
                if (validPhone()){
                    checkAndSavePhone();
                    reqUpdate();
                }else {
                    ToastUtils.showToast("请输入正确的手机号");
                }
            }else{
                reqUpdate();
            }
        }
    }

    private void reqUpdate() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2308)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2308);
            return;
        }
        // The listener receives each request status: STARTED shows progress, SUCCESS saves and
        // closes, and FAILED shows a toast.
        OrderDishSettingModel.getInstance().updateContact(phoneList, new ResultListener(){
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResult(RequestResult result) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 2051)) {
                    PatchProxy.accessDispatchVoid(new Object[]{result}, this, changeQuickRedirect, false, 2051);
                    return;
                }
                if (result.getStatus() == RequestStatus.STARTED) {
                    showProgressDialog();
                } else if (result.getStatus() == RequestStatus.SUCCESS) {
                    dismissDialog();
                    Intent intent = new Intent();
                    // Copies the list into an array because ShopConfigContact.contacts is an
                    // array.
                    String[] array = new String[phoneList.size()];
                    for (int i = 0; i < phoneList.size(); i++) {
                        array[i] = phoneList.get(i);
                    }
                    if (shopContact == null) {
                        shopContact = new ShopConfigContact();
                    }
                    shopContact.contacts = array;
                    // Stored so that ShopConfigHolder.getContact returns the new numbers the next
                    // time any screen reads it.
                    ShopConfigHolder.saveContact(shopContact);
                    // Returns RESULT_OK with an empty intent; the numbers travel through
                    // ShopConfigHolder, not through the intent.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else if (result.getStatus() == RequestStatus.FAILED) {
                    // The screen stays open with phoneList unchanged, so pressing save again
                    // retries the same list.
                    dismissDialog();
                    showToast("提交失败,请稍后重试");
                }
            }
        });
    }

    @Override
    protected void onStop() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2309)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2309);
            return;
        }
        super.onStop();
        // Hides the keyboard whenever the screen stops, including after finish from cancel or a
        // successful save.
        KeyboardUtils.hideKeyboardImplicit(editText);
    }
}
