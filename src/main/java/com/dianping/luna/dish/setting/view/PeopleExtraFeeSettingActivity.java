/*
 * Edits the shop's diner-count audit setting and its optional per-person extra fee, and saves it
 * when the user backs out. onCreate reads an AuditAndExtraFee from ShopConfigHolder, binds the
 * views and renders them. The switch listeners flip flags on that object and run
 * updateExtraFeeSwitch, then updateExtraFee, which show or hide each section. The fee is set in
 * one of two ways: by linking a dish SKU that another screen returns through onActivityResult, or
 * by typing a price that carries a 元/人 suffix while the field is unfocused. A back press validates
 * the visible fields and sends only a changed object through OrderDishSettingModel;
 * commonResponse2000 writes that object back into the cached config.
 */
package com.dianping.luna.dish.setting.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dianping.holybase.util2.AppUrl;
import com.dianping.luna.R;
import com.dianping.luna.app.mvp.model.RequestResult;
import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.app.utils.KeyboardUtils;
import com.dianping.luna.app.utils.TextUtils;
import com.dianping.luna.app.widget.SingleCellViewWitchSwitch;
import com.dianping.luna.dish.setting.bean.AuditAndExtraFee;
import com.dianping.luna.dish.setting.bean.ExtraFeeSku;
import com.dianping.luna.dish.setting.bean.MoreDetails;
import com.dianping.luna.dish.setting.bean.OrderConfig;
import com.dianping.luna.dish.setting.model.OrderDishSettingModel;
import com.dianping.luna.dish.setting.model.ShopConfigHolder;
import com.dianping.luna.dish.setting.view.widget.BaseSettingActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Implements OnEditorActionListener so both text fields share onEditorAction, which closes the
 * keyboard on Done or Enter.
 */
public class PeopleExtraFeeSettingActivity extends BaseSettingActivity implements TextView.OnEditorActionListener {

    /**
     * Pairs the startActivityForResult call in the SKU-link mode with the check in
     * onActivityResult; the value only has to match in both places.
     */
    private static final int CHOOSE_EXTRA_FEE_REQ_CODE = 765;
    /**
     * While this static field is null, every method below runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The settings object that the switch listeners, onActivityResult and the save path all edit
     * in place; reqUpdate sends it and commonResponse2000 stores it.
     */
    private AuditAndExtraFee auditAndExtraFee;
    private SingleCellViewWitchSwitch peopleStatContainer;
    private ToggleButton peopleStatSwitch;
    private TextView peopleStatDescTV;
    private SingleCellViewWitchSwitch needExtraFeeContainer;
    private ToggleButton needExtraFeeSwitch;
    private View needExtraFeeDescTV;
    private View extraFeeContainer;
    private EditText extraFeeNameTV;
    private View extraFeePriceContainer;
    private EditText extraFeePriceTV;
    private View attachExtraFeeContainer;
    private TextView attachExtraFeeDetailTV;

    /**
     * Picks the fee mode: true links a dish SKU chosen in a search screen, false lets the user
     * type a price.
     */
    private boolean needSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every method starts with this guard: when a redirect is installed and PatchProxy reports
        // support for this method's index, the call goes to PatchProxy and the body below is
        // skipped.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2142)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2142);
            return;
        }
        super.onCreate(savedInstanceState);
        setTitle("就餐人数");
        setContentView(R.layout.activity_setting_people_extra_fee);
        // Both initData and initView must run before updateViewWithData, because rendering reads
        // the model fields and the view fields; rendering also replaces the title set above.
        initData();
        initView();
        updateViewWithData();
    }

    private void initView() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2143)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2143);
            return;
        }
        peopleStatContainer = (SingleCellViewWitchSwitch) findViewById(R.id.people_stat_layout);
        // The toggles come from the custom cell widgets, so checked state and listeners go through
        // these references rather than through layout ids.
        peopleStatSwitch = peopleStatContainer.getSwitch();
        peopleStatDescTV = (TextView) findViewById(R.id.people_stat_desc);

        needExtraFeeContainer = (SingleCellViewWitchSwitch) findViewById(R.id.need_extra_fee_container);
        needExtraFeeSwitch = needExtraFeeContainer.getSwitch();
        needExtraFeeDescTV = findViewById(R.id.need_extra_fee_desc);

        extraFeeContainer = findViewById(R.id.extra_fee_container);
        extraFeeNameTV = (EditText) findViewById(R.id.extra_fee_text);
        // Done or Enter in either editable field is handled by this activity's onEditorAction.
        extraFeeNameTV.setOnEditorActionListener(this);
        extraFeePriceContainer = findViewById(R.id.extra_fee_price_container);
        extraFeePriceTV = (EditText) findViewById(R.id.extra_fee_price_text);
        extraFeePriceTV.setOnEditorActionListener(this);
        attachExtraFeeContainer = findViewById(R.id.attach_extra_fee_container);
        attachExtraFeeDetailTV = (TextView) findViewById(R.id.attach_extra_fee_detail);
    }

    private void initData() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2144)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2144);
            return;
        }
        MoreDetails moreDetails = ShopConfigHolder.getMoreDetails();
        OrderConfig orderConfig = moreDetails.orderConfig;
        auditAndExtraFee = orderConfig.auditAndExtraFee;
        // needSelect is assigned only here, so the fee mode stays fixed for the life of this
        // screen.
        needSelect = orderConfig.auditAndExtraFee.extraFee.needSelect;
    }

    private void updateViewWithData() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2145)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2145);
            return;
        }
        // Title and description depend on whether the shop supports an extra fee at all.
        if (auditAndExtraFee.extraFee.isSupport) {
            setTitle(getResources().getString(R.string.audit_with_extra_fee_title));
            peopleStatDescTV.setText(getResources().getString(R.string.audit_with_extra_fee_desc));
        } else {
            setTitle(getResources().getString(R.string.audit_without_extra_fee_title));
            peopleStatDescTV.setText(getResources().getString(R.string.audit_without_extra_fee_desc));
        }
        // Checked state is set before the listener is attached, so setting this initial value does
        // not trigger the flip below.
        peopleStatSwitch.setChecked(auditAndExtraFee.needAuditPersonCount);
        peopleStatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{buttonView, new Boolean(isChecked)}, this, changeQuickRedirect, false, 2041)) {
                    PatchProxy.accessDispatchVoid(new Object[]{buttonView, new Boolean(isChecked)}, this, changeQuickRedirect, false, 2041);
                    return;
                }
                // Flips the stored flag instead of copying isChecked; it stays in step with the
                // switch because both started from the same value above.
                auditAndExtraFee.needAuditPersonCount = !auditAndExtraFee.needAuditPersonCount;
                updateExtraFeeSwitch();
            }
        });
        // First render of the fee switch and, through it, the fee fields.
        updateExtraFeeSwitch();
    }

    private void updateExtraFeeSwitch() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2146)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2146);
            return;
        }
        // The fee switch is offered only when extra fees are supported and the diner-count switch
        // is on; this reads the view's checked state, not the model flag.
        if (auditAndExtraFee.extraFee.isSupport && peopleStatSwitch.isChecked()) {
            // The switch already mirrors extraFeeOpen through the listener below, so re-setting
            // the same value fires no change callback when this runs again. Keep setChecked ahead
            // of setOnCheckedChangeListener for the first call.
            needExtraFeeSwitch.setChecked(auditAndExtraFee.extraFee.extraFeeOpen);
            // Each call installs a fresh listener, which replaces the previous one, so repeated
            // calls do not stack callbacks.
            needExtraFeeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{buttonView, new Boolean(isChecked)}, this, changeQuickRedirect, false, 2131)) {
                        PatchProxy.accessDispatchVoid(new Object[]{buttonView, new Boolean(isChecked)}, this, changeQuickRedirect, false, 2131);
                        return;
                    }
                    auditAndExtraFee.extraFee.extraFeeOpen = !auditAndExtraFee.extraFee.extraFeeOpen;
                    updateExtraFee();
                }
            });
            needExtraFeeContainer.setVisibility(View.VISIBLE);
            needExtraFeeDescTV.setVisibility(View.VISIBLE);
        } else {
            needExtraFeeContainer.setVisibility(View.GONE);
            needExtraFeeDescTV.setVisibility(View.GONE);
        }
        // Runs in both branches, so hiding the fee switch also hides the fee fields.
        updateExtraFee();
    }

    /**
     * 设置extrafee的显示状态
     */
    private void updateExtraFee() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2147)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2147);
            return;
        }
        // All three must hold. For example, with support on, diner count on and the fee switch
        // off, the whole fee section is hidden.
        if (auditAndExtraFee.extraFee.isSupport && peopleStatSwitch.isChecked() && needExtraFeeSwitch.isChecked()) {
            extraFeeContainer.setVisibility(View.VISIBLE);
            extraFeeNameTV.setText(auditAndExtraFee.extraFee.extraFeeInfo.name);
            // 光标移到末尾
            extraFeeNameTV.setSelection(extraFeeNameTV.getText().length());
            // Link mode hides the price field and shows the SKU row; typed mode does the reverse.
            if (needSelect) {
                extraFeePriceContainer.setVisibility(View.GONE);
                attachExtraFeeContainer.setVisibility(View.VISIBLE);
                attachExtraFeeContainer.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2055)) {
                            PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 2055);
                            return;
                        }
                        // Opens the "attachdishsearch" route; the chosen dish comes back in
                        // onActivityResult under CHOOSE_EXTRA_FEE_REQ_CODE.
                        Intent intent = new AppUrl.IntentUrlBuilder("attachdishsearch").build();
                        startActivityForResult(intent, CHOOSE_EXTRA_FEE_REQ_CODE);
                    }
                });
                if (auditAndExtraFee.extraFee.selectedSku != null) {
                    // Shows the name, a space, the price and the per-person suffix; for example,
                    // name A and price 3 give "A 3元/人".
                    attachExtraFeeDetailTV.setText(auditAndExtraFee.extraFee.selectedSku.name + " " + auditAndExtraFee.extraFee.selectedSku.price + "元/人");
                } else {
                    attachExtraFeeDetailTV.setText("未关联");
                }
            } else {
                extraFeePriceContainer.setVisibility(View.VISIBLE);
                attachExtraFeeContainer.setVisibility(View.GONE);
                // The suffix 元/人 is three characters, so gaining focus strips the last three and
                // losing focus appends them: "25元/人" becomes "25" while editing, then returns to
                // "25元/人".
                extraFeePriceTV.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v, new Boolean(hasFocus)}, this, changeQuickRedirect, false, 2141)) {
                            PatchProxy.accessDispatchVoid(new Object[]{v, new Boolean(hasFocus)}, this, changeQuickRedirect, false, 2141);
                            return;
                        }
                        //焦点改变
                        String currentContent = extraFeePriceTV.getText().toString().trim();
                        if (hasFocus) {//如果是获取焦点
                            extraFeePriceTV.setText(currentContent.substring(0, currentContent.length() - 3)); //去掉"元/人"
                            extraFeePriceTV.setSelection(currentContent.substring(0, currentContent.length() - 3).length());
                            KeyboardUtils.showKeyboard(extraFeePriceTV);
                        } else { //失去焦点
                            extraFeePriceTV.setText(currentContent + "元/人");
                            KeyboardUtils.hideKeyboard(extraFeePriceTV);
                        }
                    }
                });
                // The initial text carries the suffix so that the focus listener and the save path
                // can each strip exactly three characters; setText does not move focus, so the
                // listener does not run here.
                extraFeePriceTV.setText(auditAndExtraFee.extraFee.extraFeeInfo.price + "元/人");
            }
        } else {
            // Any failed condition hides every fee view, whichever mode is active.
            extraFeeContainer.setVisibility(View.GONE);
            extraFeePriceContainer.setVisibility(View.GONE);
            attachExtraFeeContainer.setVisibility(View.GONE);
            extraFeePriceContainer.setVisibility(View.GONE);
            attachExtraFeeContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 2148)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 2148);
            return;
        }
        // Other request codes and cancelled picks leave the current selection as it was.
        if (requestCode == CHOOSE_EXTRA_FEE_REQ_CODE && resultCode == Activity.RESULT_OK) {
            if (auditAndExtraFee.extraFee.selectedSku == null) {
                // Created on the first pick so the fields below have an object to fill.
                auditAndExtraFee.extraFee.selectedSku = new ExtraFeeSku();
            }
            auditAndExtraFee.extraFee.selectedSku.name = data.getStringExtra("dishname");
            auditAndExtraFee.extraFee.selectedSku.price = data.getStringExtra("dishprice");
            // A missing skuid extra becomes 0.
            auditAndExtraFee.extraFee.selectedSku.skuId = data.getIntExtra("skuid", 0);
            // Uses the same "name price元/人" format as updateExtraFee so the row looks the same
            // after a new pick.
            attachExtraFeeDetailTV.setText(auditAndExtraFee.extraFee.selectedSku.name + " " + auditAndExtraFee.extraFee.selectedSku.price + "元/人");
        }
    }

    @Override
    public void onBackPressed() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2149)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2149);
            return;
        }
        // super is not called here; savePeopleStatExtraFee decides whether the screen closes,
        // stays open behind an alert, or waits for the update request.
        savePeopleStatExtraFee();
    }

    protected void savePeopleStatExtraFee() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2150)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2150);
            return;
        }
        // Fields are checked only when the fee section is visible, which is the same three-part
        // condition that updateExtraFee uses.
        if (auditAndExtraFee.extraFee.isSupport && peopleStatSwitch.isChecked() && needExtraFeeSwitch.isChecked()) {
            // The trimmed name is written into extraFeeInfo before validating, so an empty name is
            // stored even when the alert stops the save.
            auditAndExtraFee.extraFee.extraFeeInfo.name = extraFeeNameTV.getText().toString().trim();
            if (TextUtils.isEmpty(auditAndExtraFee.extraFee.extraFeeInfo.name)) {
                // Each alert is followed by a return, which keeps the screen open until the user
                // corrects the field.
                showSimpleAlertDialog("请输入餐位费名称", "知道了", new DialogInterface.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2126)) {
                            PatchProxy.accessDispatchVoid(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2126);
                            return;
                        }
                        dialog.dismiss();
                    }
                });
                return;
            } else {
                if (needSelect) {
                    // Link mode needs a selected SKU with a non-empty price; a name on its own
                    // does not pass.
                    if (auditAndExtraFee.extraFee.selectedSku == null || TextUtils.isEmpty(auditAndExtraFee.extraFee.selectedSku.price)) {
                        showSimpleAlertDialog("请关联餐位费", "知道了", new DialogInterface.OnClickListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2202)) {
                                    PatchProxy.accessDispatchVoid(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2202);
                                    return;
                                }
                                dialog.dismiss();
                            }
                        });
                        return;
                    }
                } else {
                    // Clearing focus first runs the focus listener, which appends 元/人 if the field
                    // was being edited, so the substring below removes the suffix. For example, a
                    // typed "30" becomes "30元/人" and then the stored price "30".
                    extraFeePriceTV.clearFocus();
                    String currentContent = extraFeePriceTV.getText().toString().trim();
                    auditAndExtraFee.extraFee.extraFeeInfo.price = currentContent.substring(0, currentContent.length() - 3);
                    // An empty price, as when only the suffix was left, stops the save with an
                    // alert.
                    if (auditAndExtraFee.extraFee.extraFeeInfo.price.length() <= 0) {
                        showSimpleAlertDialog("请输入价格", "知道了", new DialogInterface.OnClickListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2063)) {
                                    PatchProxy.accessDispatchVoid(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2063);
                                    return;
                                }
                                dialog.dismiss();
                            }
                        });
                        return;
                    }
                }
            }
        }
        // An update is sent only when ShopConfigHolder reports a change; otherwise the inherited
        // back handling closes the screen. super skips this class's onBackPressed, so the call
        // does not loop back here.
        if(ShopConfigHolder.isAuditFeeChanged(auditAndExtraFee)){
            reqUpdate();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void reqUpdate() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2151)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2151);
            return;
        }
        // Sends the edited object, and its reply is passed to the inherited
        // commonRequestExecuting.
        OrderDishSettingModel.getInstance().setAuditAndExtraFee(auditAndExtraFee, new ResultListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResult(RequestResult requestResult) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{requestResult}, this, changeQuickRedirect, false, 2224)) {
                    PatchProxy.accessDispatchVoid(new Object[]{requestResult}, this, changeQuickRedirect, false, 2224);
                    return;
                }
                commonRequestExecuting(requestResult);
            }
        });
    }

    @Override
    protected void commonResponse2000() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2152)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2152);
            return;
        }
        // Puts the edited object into the cached MoreDetails and saves that config through
        // ShopConfigHolder.
        MoreDetails moreDetails = ShopConfigHolder.getMoreDetails();
        moreDetails.orderConfig.auditAndExtraFee = auditAndExtraFee;
        ShopConfigHolder.saveMoreDetails(moreDetails);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v, new Integer(actionId), event}, this, changeQuickRedirect, false, 2153)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{v, new Integer(actionId), event}, this, changeQuickRedirect, false, 2153);
        }
        // Reacts to the Done action, or to an unspecified action (0) that comes with a hardware
        // Enter key.
        if (actionId == EditorInfo.IME_ACTION_DONE || (actionId == 0 && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // The focused view decides which field's keyboard is hidden; both checks read focus
            // again, so each one sees the state left by the one before.
            if (getCurrentFocus() == extraFeeNameTV) {
                KeyboardUtils.hideKeyboardImplicit(extraFeeNameTV);
                extraFeePriceTV.clearFocus();
            }
            if (getCurrentFocus() == extraFeePriceTV) {
                KeyboardUtils.hideKeyboardImplicit(extraFeePriceTV);
                extraFeePriceTV.clearFocus();
            }
            // Returning true marks the action as handled; any other action returns false and is
            // left to the field's default handling.
            return true;
        }
        return false;
    }

}
