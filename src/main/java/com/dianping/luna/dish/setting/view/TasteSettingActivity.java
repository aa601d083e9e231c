/*
 * Edits the shop's taste-requirement tags and sends them when the user leaves. onCreate builds
 * mTasteTags from the stored OrderRemarkConfig in one of two modes. When canSelect is true, the
 * shop's full remark list is shown and a tap toggles a tag's selection. Otherwise only the
 * selected remarks, or three defaults, are shown; new tags are added through an input dialog, and
 * removal happens in TasteDeleteActivity, whose result replaces the list. The switch drives
 * update(), which shows or hides the tag area, and onBackPressed copies the selection into
 * orderRemarkConfig and, if it changed, sends it through reqUpdate.
 */
package com.dianping.luna.dish.setting.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dianping.holybase.util2.AppUrl;
import com.dianping.holybase.util2.CollectionUtils;
import com.dianping.luna.R;
import com.dianping.luna.app.mvp.model.RequestResult;
import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.app.utils.KeyboardUtils;
import com.dianping.luna.app.utils.TextUtils;
import com.dianping.luna.app.utils.ToastUtils;
import com.dianping.luna.app.widget.MessageDialog;
import com.dianping.luna.dish.setting.bean.MoreDetails;
import com.dianping.luna.dish.setting.bean.OrderRemarkConfig;
import com.dianping.luna.dish.setting.model.OrderDishSettingModel;
import com.dianping.luna.dish.setting.model.ShopConfigHolder;
import com.dianping.luna.dish.setting.model.TasteTag;
import com.dianping.luna.dish.setting.view.adapter.TasteTagAdapter;
import com.dianping.luna.dish.setting.view.widget.BaseSettingActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;

public class TasteSettingActivity extends BaseSettingActivity implements AdapterView.OnItemClickListener {

    /**
     * Robust开关
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The main switch; update() keeps its checked state equal to switchOpen.
     */
    private ToggleButton servictToggleBtn;
    /**
     * Last value passed to update(). It decides whether selections are saved or cleared, and
     * whether leaving requires at least one selected tag.
     */
    private boolean switchOpen;
    private View containerTaste;
    private TextView tvTasteDesc;
    private GridView mGridView;
    /**
     * Taken from ShopConfigHolder.getMoreDetails(). updateSelectedTags overwrites its
     * selectedRemarks in place, and commonResponse2000 stores it back.
     */
    private OrderRemarkConfig orderRemarkConfig;
    private View layoutDelete;
    private View mBtnDeleteTaste;
    private TasteTagAdapter tasteGridAdapter;
    /**
     * Tags behind the grid. In select mode it holds every remark with its own selected flag; in
     * add mode every entry is created selected. onActivityResult replaces the whole object.
     */
    private ArrayList<TasteTag> mTasteTags = new ArrayList<TasteTag>();
    /**
     * Set by showInputDialog each time the add dialog opens and read by that dialog's listeners;
     * onDestroy clears it.
     */
    private EditText inputEditText;
    /**
     * The positive button of the current add dialog; afterTextChanged enables it only while there
     * is text.
     */
    private Button dialogBtn;
    private TextView tvTasteTip;
    /**
     * Copied from orderRemarkConfig.canSelect. It chooses between select mode and add/delete mode
     * for the lifetime of the screen.
     */
    private boolean canSelect;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2359)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2359);
            return;
        }
        super.onCreate(savedInstanceState);
        setTitle("顾客口味要求");
        setContentView(R.layout.activity_taste_settings);


        servictToggleBtn = findViewById(R.id.taste_switch);
        containerTaste = findViewById(R.id.ll_container_taste);
        tvTasteDesc = findViewById(R.id.tv_taste_suggestion);
        mGridView = findViewById(R.id.grid_view_taste_tag);
        layoutDelete = findViewById(R.id.ll_btn_delete);
        mBtnDeleteTaste = findViewById(R.id.btn_delete_taste);
        tvTasteTip = findViewById(R.id.tv_taste_tip);

        MoreDetails details = ShopConfigHolder.getMoreDetails();
        orderRemarkConfig = details.orderRemarkConfig;
        canSelect = details.orderRemarkConfig.canSelect;
        tasteGridAdapter = new TasteTagAdapter(this, canSelect, mTasteTags);
        mGridView.setAdapter(tasteGridAdapter);
        mGridView.setOnItemClickListener(this);
        tasteGridAdapter.notifyDataSetChanged();
        // Example: allRemarks [A, B, C] with selectedRemarks [B] gives A unselected, B selected
        // and C unselected. A null selectedRemarks is treated as an empty array, so every tag
        // starts unselected.
        if (canSelect) {
            if (orderRemarkConfig.allRemarks != null) {
                for (String item : orderRemarkConfig.allRemarks) {
                    TasteTag tag = new TasteTag(item);
                    for(String selectedItem : orderRemarkConfig.selectedRemarks != null ? orderRemarkConfig.selectedRemarks : new String[0]) {
                        if (selectedItem != null && selectedItem.equals(item)) {
                            tag.selected = true;
                            break;
                        }
                    }
                    mTasteTags.add(tag);
                }
            }
            if (CollectionUtils.isEmpty(orderRemarkConfig.allRemarks)) {
                tvTasteDesc.setText("请至收银系统添加口味标签。");
            } else {
                tvTasteDesc.setText("请选择需要使用的标签。如需新增，请至收银系统添加。");
            }
            // Tags cannot be added or deleted in this mode, so the delete area and button are
            // hidden.
            layoutDelete.setVisibility(View.GONE);
            tvTasteDesc.setVisibility(View.VISIBLE);
            mBtnDeleteTaste.setVisibility(View.GONE);
        } else {
            // Every tag in this mode starts selected, so the list is exactly the set that will be
            // saved. When no remark is stored, three default tags are offered instead.
            if (orderRemarkConfig.selectedRemarks != null && orderRemarkConfig.selectedRemarks.length > 0) {
                for (String item: orderRemarkConfig.selectedRemarks) {
                    mTasteTags.add(new TasteTag(item, true));
                }
            } else {
                mTasteTags.add(new TasteTag("不辣", true));
                mTasteTags.add(new TasteTag("微辣", true));
                mTasteTags.add(new TasteTag("辣", true));
            }

            layoutDelete.setVisibility(View.VISIBLE);
            tvTasteDesc.setVisibility(View.GONE);
            mBtnDeleteTaste.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2358)) {
                        PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 2358);
                        return;
                    }
                    // Opens the delete screen through an app URL route. Request code 1000 is
                    // matched in onActivityResult, where the returned list replaces mTasteTags.
                    Intent tasteDelete = new AppUrl.IntentUrlBuilder("tastedelete").build();
                    tasteDelete.putParcelableArrayListExtra("tastetags", mTasteTags);
                    startActivityForResult(tasteDelete, 1000);
                }
            });
        }

        // User toggles go through update(). The setChecked call inside update() does not re-enter
        // here for an unchanged value, because CompoundButton only notifies on a real change.
        servictToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{buttonView, new Boolean(isChecked)}, this, changeQuickRedirect, false, 2206)) {
                    PatchProxy.accessDispatchVoid(new Object[]{buttonView, new Boolean(isChecked)}, this, changeQuickRedirect, false, 2206);
                    return;
                }
                update(isChecked);
            }

        });

        // The switch starts on only when at least one remark is stored as selected. Calling
        // update() after the listener is attached also sets the initial visibility of every
        // section.
        boolean seviceToggleBtnOpen = orderRemarkConfig.selectedRemarks != null && orderRemarkConfig.selectedRemarks.length > 0;
        update(seviceToggleBtnOpen);

    }

    /**
     * Applies the switch state: it stores switchOpen, syncs the toggle, and shows the tag
     * container and tip only while open. Whether the description text or the delete area is the
     * visible part depends on the mode, as chosen in onCreate.
     */
    private void update(boolean open) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{open}, this, changeQuickRedirect, false, 2360)) {
            PatchProxy.accessDispatchVoid(new Object[]{open}, this, changeQuickRedirect, false, 2360);
            return;
        }
        switchOpen = open;
        servictToggleBtn.setChecked(switchOpen);
        containerTaste.setVisibility(switchOpen ? View.VISIBLE : View.GONE);
        if (canSelect) {
            tvTasteDesc.setVisibility(switchOpen ? View.VISIBLE : View.GONE);
            layoutDelete.setVisibility(View.GONE);
        } else {
            tvTasteDesc.setVisibility(View.GONE);
            layoutDelete.setVisibility(switchOpen ? View.VISIBLE : View.GONE);
        }

        tvTasteTip.setVisibility(switchOpen ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 2361)) {
            PatchProxy.accessDispatchVoid(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 2361);
            return;
        }
        // In select mode a tap only flips the tag's flag; nothing is saved until the back press.
        if (canSelect) {
            TasteTag tag = mTasteTags.get(position);
            tag.selected = !tag.selected;
            tasteGridAdapter.notifyDataSetChanged();
        } else if (position == mTasteTags.size()) {
            showInputDialog("添加口味要求", "请输入具体要求", "确定", new DialogInterface.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2372)) {
                        PatchProxy.accessDispatchVoid(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2372);
                        return;
                    }
                    String inputText = inputEditText.getText().toString().trim();
                    // Blank or all-space input is ignored. The cap is checked first, so once 15
                    // tags exist any new entry is refused, even a duplicate. A new tag is added
                    // already selected, and the delete area is shown again because
                    // onActivityResult hides it when the list becomes empty.
                    if (!TextUtils.isEmpty((CharSequence) inputText)) {
                        if (mTasteTags.size() >= 15) {
                            ToastUtils.showToast("最多设置15个");
                        } else if (isTasteExist(inputText)) {
                            ToastUtils.showToast("该口味已存在");
                        } else {
                            mTasteTags.add(new TasteTag(inputText, true));
                            tasteGridAdapter.notifyDataSetChanged();
                            layoutDelete.setVisibility(View.VISIBLE);
                        }
                        KeyboardUtils.hideKeyboardImplicit(inputEditText);
                    }
                    dialog.dismiss();
                }
            }, "取消", new DialogInterface.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2290)) {
                                PatchProxy.accessDispatchVoid(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2290);
                                return;
                            }
                            KeyboardUtils.hideKeyboardImplicit(inputEditText);
                            dialog.dismiss();
                        }
                    });
            // This runs after showInputDialog has assigned inputEditText for the dialog just
            // shown.
            KeyboardUtils.requestFocusAndShowKeyboard(inputEditText);
        }
    }

    /**
     * Exact, case-sensitive comparison with the text of every tag. The caller trims the input, but
     * stored texts are compared as they are.
     */
    protected boolean isTasteExist(String inputText) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{inputText}, this, changeQuickRedirect, false,  2362)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{inputText}, this, changeQuickRedirect, false,  2362);
        }
        for (int index = 0; index < mTasteTags.size(); index++) {
            if (mTasteTags.get(index).text.equals(inputText)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 2363)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 2363);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Only a Save from the delete screen replaces the list; a cancel leaves the tags
        // unchanged. The returned object becomes mTasteTags and is passed to the adapter through
        // setTastes, so later adds and toggles act on the returned tags.
        if(requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            mTasteTags = data.getParcelableArrayListExtra("tastetags");
            tasteGridAdapter.setTastes(mTasteTags);
            tasteGridAdapter.notifyDataSetChanged();
            // When every tag was deleted the delete area is hidden; adding a tag later shows it
            // again.
            if (mTasteTags != null && mTasteTags.size() == 0) {
                layoutDelete.setVisibility(View.GONE);
            }
        }
    }

    private void updateSelectedTags() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false,  2364)) {
            PatchProxy.accessDispatchVoid(new Object[]{}, this, changeQuickRedirect, false,  2364);
            return;
        }
        // Rebuilds selectedRemarks from the tags in list order. Example: A selected, B unselected
        // and C selected give [A, C] when the switch is on. When the switch is off the array is
        // empty, whatever is selected.
        if (switchOpen) {
            ArrayList<String> selectedTags = new ArrayList<>();
            for (int index = 0; index < mTasteTags.size(); index++) {
                TasteTag tag = mTasteTags.get(index);
                if (tag.selected) {
                    selectedTags.add(tag.text);
                }
            }
            orderRemarkConfig.selectedRemarks = selectedTags.toArray(new String[selectedTags.size()]);
        } else {
            orderRemarkConfig.selectedRemarks = new String[0];
        }
    }

    @Override
    public void onBackPressed() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 2365)) {
            PatchProxy.accessDispatchVoid(new Object[]{}, this, changeQuickRedirect, false, 2365);
            return;
        }
        // selectedRemarks must be refreshed first so that isOrderRemarkChanged compares the
        // current choice and not the one loaded in onCreate.
        updateSelectedTags();
        // Leaving with the switch on and nothing selected is blocked by an alert, and the activity
        // stays open. The message differs between select and add mode.
        if (switchOpen && !hasSelectedTaste()) {
            showSimpleAlertDialog(canSelect ? "您还没有选中任何口味" : "您还没有添加任何口味", "知道了", new DialogInterface.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2394)) {
                        PatchProxy.accessDispatchVoid(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2394);
                        return;
                    }
                    dialog.dismiss();
                }
            });
        } else if (ShopConfigHolder.isOrderRemarkChanged(orderRemarkConfig)) {
            reqUpdate();
        } else {
            super.onBackPressed();
        }
    }

    private boolean hasSelectedTaste() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false,  2366)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false,  2366);
        }
        // Returns true as soon as one tag is selected. In add mode every tag is selected, so the
        // result there is true whenever the list is not empty.
        for (int index = 0; index < mTasteTags.size(); index++) {
            if (mTasteTags.get(index).selected) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void reqUpdate() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false,  2367)) {
            PatchProxy.accessDispatchVoid(new Object[]{}, this, changeQuickRedirect, false,  2367);
            return;
        }
        // With the switch off the list is emptied before sending, so the request carries no tags.
        // This matches the empty selectedRemarks set by updateSelectedTags.
        if (!switchOpen) {
            mTasteTags.clear();
        }
        OrderDishSettingModel.getInstance().setOrderRemarkConfig(mTasteTags, new ResultListener(){
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResult(RequestResult result) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false,  2312)) {
                    PatchProxy.accessDispatchVoid(new Object[]{result}, this, changeQuickRedirect, false,  2312);
                    return;
                }
                commonRequestExecuting(result);
            }
        });
    }

    @Override
    protected void commonResponse2000() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false,  2368)) {
            PatchProxy.accessDispatchVoid(new Object[]{}, this, changeQuickRedirect, false,  2368);
            return;
        }
        // Writes the edited orderRemarkConfig into the stored MoreDetails, so the next onCreate
        // reads the saved switch state and selection.
        MoreDetails details = ShopConfigHolder.getMoreDetails();
        details.orderRemarkConfig = orderRemarkConfig;
        ShopConfigHolder.saveMoreDetails(details);
    }

    @Override
    public void showInputDialog(String title, String hint, String rightBtnTxt, DialogInterface.OnClickListener rightClickListener,
                                String btnCenterText, DialogInterface.OnClickListener clickListener) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{title, hint, rightBtnTxt, rightClickListener, btnCenterText, clickListener}, this, changeQuickRedirect, false,  2369)) {
            PatchProxy.accessDispatchVoid(new Object[]{title, hint, rightBtnTxt, rightClickListener, btnCenterText, clickListener}, this, changeQuickRedirect, false,  2369);
            return;
        }
        // A fresh input view is inflated on each call and its EditText replaces the field, so the
        // dialog listeners always read the field of the dialog just shown.
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_taste_label_input_content, null, false);
        inputEditText = (EditText)view.findViewById(R.id.dialog_input_edittext);
        inputEditText.setHint(hint);
        // Together with the disabled start below, this allows the dialog to be confirmed only
        // while the trimmed text is non-empty.
        inputEditText.addTextChangedListener(new TextWatcher() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{s}, this, changeQuickRedirect, false, 2389)) {
                    PatchProxy.accessDispatchVoid(new Object[]{s}, this, changeQuickRedirect, false, 2389);
                    return;
                }
                String inputText = inputEditText.getText().toString().trim();
                if (!TextUtils.isEmpty((CharSequence) inputText)) {
                    dialogBtn.setEnabled(true);
                } else {
                    dialogBtn.setEnabled(false);
                }
            }
        });
        MessageDialog.Builder builder = new MessageDialog.Builder(this);
        builder.setTitle(title)
                .setCustomView(view)
                .setPositiveButton(rightBtnTxt, rightClickListener)
                .setNegativeButton(btnCenterText, clickListener);
        MessageDialog dialog = builder.create();
        // dialogBtn must be assigned before any text is typed, because afterTextChanged uses it.
        dialogBtn = builder.getPositiveButton();
        dialogBtn.setEnabled(false);
        // The dialog and its id are handed to the base class's managedDialog fields.
        managedDialog = dialog;
        managedDialogId = 64007;
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false,  2370)) {
            PatchProxy.accessDispatchVoid(new Object[]{}, this, changeQuickRedirect, false,  2370);
            return;
        }
        super.onDestroy();
        // Drops the references to the last dialog's views once the activity is destroyed.
        inputEditText = null;
        dialogBtn = null;
    }

}
