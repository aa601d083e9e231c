/*
 * Shows the shop's order-taking settings: whether any order phone numbers are filled in, the
 * take-order channel text with an optional link, and a switch for printer checking. onCreate reads
 * the channel info from ShopConfigHolder and the printer flag from ShopConfigManager. onResume
 * reloads the saved contact each time, so numbers stored elsewhere through ShopConfigHolder show
 * up on return. The switch only changes the local notCheckPrinter. On back, a changed value is
 * sent through OrderDishSettingModel, the result is passed to the base class's
 * commonRequestExecuting, and commonResponse2000 writes the flag back to ShopConfigManager.
 */
package com.dianping.luna.dish.setting.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dianping.holybase.util2.AppUrl;
import com.dianping.holybase.util2.CollectionUtils;
import com.dianping.luna.R;
import com.dianping.luna.app.mvp.model.RequestResult;
import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.app.utils.TextUtils;
import com.dianping.luna.app.utils.ToastUtils;
import com.dianping.luna.app.widget.SingleCellViewWitchSwitch;
import com.dianping.luna.dish.order.model.ShopConfigManager;
import com.dianping.luna.dish.setting.bean.ShopConfigContact;
import com.dianping.luna.dish.setting.bean.TakeOrderInfo;
import com.dianping.luna.dish.setting.model.OrderDishSettingModel;
import com.dianping.luna.dish.setting.model.ShopConfigHolder;
import com.dianping.luna.dish.setting.view.widget.BaseSettingActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 接单设置; 接单电话、外卖接单渠道
 *
 */
public class PhoneConfigActivity extends BaseSettingActivity implements View.OnClickListener{

    /**
     * Static redirect hook. When it is non-null and PatchProxy.isSupport accepts the call, each
     * method passes its arguments to PatchProxy and returns that result without running its own
     * body. The numeric argument tells the methods apart.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private View mRlSettingPhone;

    //已填写的电话列表
    private TextView mTvPhoneList;

    //填写状态
    private TextView mTvPhoneStatus;
    private View llContainer;

    //接单渠道
    private TextView takeOrderDetailTV;
    /**
     * Kept as a field so the "more" click listener reads moreUrl when the click happens, not when
     * the listener is created.
     */
    private TakeOrderInfo takeOrderInfo;
    private View takeOrderMoreView;

    //商户联系方式信息
    private ShopConfigContact shopContact;

    //是否进行打印机检测
    private SingleCellViewWitchSwitch whetherCheckPrinterStatusSw;
    /**
     * Working copy of the printer flag. The switch changes it, onBackPressed compares it with
     * ShopConfigManager's stored value, and it is written back only in commonResponse2000.
     */
    private boolean notCheckPrinter ;

    private TextView mTvMsgContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2313)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2313);
            return;
        }
        super.onCreate(savedInstanceState);
        super.setTitle("接单设置");
        super.setContentView(R.layout.activity_phone_config);

        takeOrderDetailTV = (TextView)findViewById(R.id.takeorder_channel_detail);
        takeOrderMoreView = findViewById(R.id.takeorder_channel_more);

        mRlSettingPhone = findViewById(R.id.rl_setting_phone);
        mTvPhoneList = (TextView) findViewById(R.id.tv_phone_list);
        mTvPhoneStatus = (TextView) findViewById(R.id.tv_phone_status);
        llContainer = findViewById(R.id.ll_container);
        mRlSettingPhone.setOnClickListener(this);

        notCheckPrinter = ShopConfigManager.getInstance().getNotCheckPrinter();

        whetherCheckPrinterStatusSw = (SingleCellViewWitchSwitch)findViewById(R.id.whether_check_printer_status);
        // The checked state is set before the listener is attached, so this initial value does not
        // fire onCheckedChanged; notCheckPrinter already holds the same value from the read above.
        whetherCheckPrinterStatusSw.getSwitch().setChecked(ShopConfigManager.getInstance().getNotCheckPrinter());
        whetherCheckPrinterStatusSw.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{buttonView, new Boolean(isChecked)}, this, changeQuickRedirect, false, 2225)) {
                    PatchProxy.accessDispatchVoid(new Object[]{buttonView, new Boolean(isChecked)}, this, changeQuickRedirect, false, 2225);
                    return;
                }
                // Only the local field changes here; nothing is sent until the user presses back.
                notCheckPrinter = isChecked;
            }
        });
        // Channel info is read once at creation, unlike the phone list, which is refreshed on
        // every onResume.
        updateTakeOrderChannel();
    }

    @Override
    public void showToast(String text) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{text}, this, changeQuickRedirect, false, 2314)) {
            PatchProxy.accessDispatchVoid(new Object[]{text}, this, changeQuickRedirect, false, 2314);
            return;
        }
        ToastUtils.showToast(text);
    }

    @Override
    protected void onResume() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2315)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2315);
            return;
        }
        super.onResume();

        // Re-read on each resume so a contact saved through ShopConfigHolder while this screen was
        // hidden is shown when it comes back.
        shopContact = ShopConfigHolder.getContact();
        updatePhoneList();
    }

    /**
     * 更新外卖接单渠道
     */
    private void updateTakeOrderChannel() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2316)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2316);
            return;
        }
        takeOrderInfo = ShopConfigHolder.getTakeOrderInfo();
        // With no channel info, the "more" row is hidden and the detail text keeps its layout
        // default.
        if (takeOrderInfo != null){
            takeOrderDetailTV.setText(takeOrderInfo.takeOrderInfo);
            // The link row is shown only when moreUrl is non-empty; tapping it opens the URL with
            // ACTION_VIEW.
            if (! TextUtils.isEmpty(takeOrderInfo.moreUrl)) {
                takeOrderMoreView.setVisibility(View.VISIBLE);
                takeOrderMoreView.setOnClickListener(new View.OnClickListener(){
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2371)) {
                            PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 2371);
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(takeOrderInfo.moreUrl));
                        startActivity(intent);
                    }
                });
            }else {
                takeOrderMoreView.setVisibility(View.GONE);
            }
        }else {
            takeOrderMoreView.setVisibility(View.GONE);
        }
    }

    /**
     * 更新接单电话list
     */
    private void updatePhoneList() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2317)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2317);
            return;
        }
        // A null contact or an empty contacts array shows "未填写" in blue and hides the number list.
        if (shopContact == null || CollectionUtils.isEmpty(shopContact.contacts)){
            mTvPhoneList.setVisibility(View.GONE);
            mTvPhoneStatus.setText("未填写");
            mTvPhoneStatus.setTextColor(getResources().getColor(R.color.blue));
        }else {
            mTvPhoneStatus.setText("已填写");
            mTvPhoneStatus.setTextColor(getResources().getColor(R.color.light_gray));

            StringBuilder sb = new StringBuilder();
            // Each number gets a trailing "、". For example, {"A","B"} builds "A、B、", and the
            // deleteCharAt below trims it to "A、B".
            for (int i = 0; i < shopContact.contacts.length; i++) {
                sb.append(shopContact.contacts[i] + "、");
            }
            // Removes only the "、" appended after the last number.
            sb.deleteCharAt(sb.length() - 1);
            mTvPhoneList.setText(sb.toString());
            mTvPhoneList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 2318)) {
            PatchProxy.accessDispatchVoid(new Object[]{view}, this, changeQuickRedirect, false, 2318);
            return;
        }
        if (view.getId() == R.id.rl_setting_phone){
            // Opens the "takeorderphoneedit" route with the current contact as the "contact" extra
            // and request code 112. No result handler is used here; the list refreshes through
            // onResume instead.
            Intent intent = new AppUrl.IntentUrlBuilder("takeorderphoneedit").build();
            intent.putExtra("contact",shopContact);
            startActivityForResult(intent,112);
        }
    }

    @Override
    public void onBackPressed() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2319)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2319);
            return;
        }
        //有变化发生请求
        if (notCheckPrinter != ShopConfigManager.getInstance().getNotCheckPrinter()) {
            reqUpdate();
        }

        setResult(Activity.RESULT_OK, null);
        super.onBackPressed();
    }

    @Override
    protected void reqUpdate() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2320)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2320);
            return;
        }
        // Sends the local flag; every status callback is handed to the base class's
        // commonRequestExecuting.
        OrderDishSettingModel.getInstance().updatePrinterConfig(notCheckPrinter, new ResultListener(){
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResult(RequestResult result) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 2208)) {
                    PatchProxy.accessDispatchVoid(new Object[]{result}, this, changeQuickRedirect, false, 2208);
                    return;
                }
                commonRequestExecuting(result);
            }
        });
    }

    @Override
    protected void commonResponse2000() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2321)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2321);
            return;
        }
        // The stored flag changes only here, so the comparison in onBackPressed always checks
        // against the last value the server accepted.
        ShopConfigManager.getInstance().setNotCheckPrinter(notCheckPrinter);
    }
}
