/*
 * Shows the shop settings page. It loads the shop's basic configuration through
 * BasicConfigPresenter and reports whether phone ordering contacts are set and whether the
 * business service is open. The contract callbacks updateView and showError swap between the
 * content container and a retry view. Two rows open sub-pages for a result, and on return their
 * labels are re-read from ShopConfigHolder rather than from the loaded config. A third row opens a
 * further settings page; none of the three rows navigate until a config has been loaded, and
 * ShopConfigHolder is cleared in onDestroy.
 */
package com.dianping.luna.dish.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dianping.holybase.util2.AppUrl;
import com.dianping.holybase.util2.CollectionUtils;
import com.dianping.luna.R;
import com.dianping.luna.app.utils.ToastUtils;
import com.dianping.luna.app.view.LunaActivity;
import com.dianping.luna.app.widget.LoadingErrorView;
import com.dianping.luna.dish.setting.contract.BasicConfigContract;
import com.dianping.luna.dish.setting.presenter.BasicConfigPresenter;
import com.dianping.luna.dish.setting.bean.ShopBasicConfig;
import com.dianping.luna.dish.setting.bean.ShopBusinessConfig;
import com.dianping.luna.dish.setting.bean.ShopConfigContact;
import com.dianping.luna.dish.setting.model.ShopConfigHolder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 门店配置
 */
public class ShopConfigActivity extends LunaActivity implements View.OnClickListener, BasicConfigContract.View {

    /**
     * These are the values stored in CUR_TYPE, one per navigable row.
     */
    public static final int TYPE_BUSINESS_CONFIG = 1;
    public static final int TYPE_PHONE_CONFIG = 2;
    public static final int TYPE_MORE_CONFIG = 3;
    public static ChangeQuickRedirect changeQuickRedirect;


    private BasicConfigPresenter presenter;

    private View layoutContainer;
    private TextView mTvPhoneTakeOrder;
    private LoadingErrorView mLayoutFail;
    //当前进入页面类型
    private static int CUR_TYPE;
    /**
     * Holds the last config passed to updateView. It stays null until a load succeeds, and while
     * it is null the rows in onClick do not navigate.
     */
    private ShopBasicConfig mShopBasicConfig;
    private TextView mTvServiceSwitchStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2335)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2335);
            return;
        }
        super.onCreate(savedInstanceState);
        super.setTitle("门店设置");
        super.setContentView(R.layout.activity_shop_config);

        presenter = new BasicConfigPresenter(this);
        // The load starts before the views are looked up and before the progress dialog is shown
        // further down.
        presenter.loadBasicConfig();

        layoutContainer = findViewById(R.id.ll_container);
        mTvPhoneTakeOrder = (TextView) findViewById(R.id.tv_phone_take_order);
        layoutContainer.setOnClickListener(this);
        mLayoutFail = (LoadingErrorView) findViewById(R.id.layout_fail);
        View mRlMoreSetting = findViewById(R.id.rl_more_setting);
        View mRlPhoneSetting = findViewById(R.id.rl_setting_phone);
        View mRlServiceSwitch = findViewById(R.id.rl_service_switch);
        mTvServiceSwitchStatus = (TextView) findViewById(R.id.tv_servict_switch_status);
        mRlMoreSetting.setOnClickListener(this);
        mRlServiceSwitch.setOnClickListener(this);
        mRlPhoneSetting.setOnClickListener(this);

        showProgressDialog();
        mLayoutFail.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2045)) {
                    PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 2045);
                    return;
                }
                // Retry: shows the spinner, hides the error view and requests the config again.
                // The outcome arrives through updateView or showError.
                showProgressDialog();
                mLayoutFail.setVisibility(View.GONE);
                presenter.loadBasicConfig();
            }
        });
    }

    @Override
    public void showToast(String msg) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 2336)) {
            PatchProxy.accessDispatchVoid(new Object[]{msg}, this, changeQuickRedirect, false, 2336);
            return;
        }
        ToastUtils.showToast(msg);
    }

    @Override
    public void updateView(ShopBasicConfig config) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{config}, this, changeQuickRedirect, false, 2337)) {
            PatchProxy.accessDispatchVoid(new Object[]{config}, this, changeQuickRedirect, false, 2337);
            return;
        }
        // This is the success path and the mirror of showError: it hides the spinner and the error
        // view and shows the content.
        dismissDialog();
        mLayoutFail.setVisibility(View.GONE);
        layoutContainer.setVisibility(View.VISIBLE);
        mShopBasicConfig = config;
        // config is dereferenced directly, so it must be non-null. Its contact and businessConfig
        // parts may be null, and the methods below handle that.
        updateContact(mShopBasicConfig.contact);
        updateBusinessConfig(mShopBasicConfig.businessConfig);
    }

    private void updateBusinessConfig(ShopBusinessConfig businessConfig) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{businessConfig}, this, changeQuickRedirect, false, 2338)) {
            PatchProxy.accessDispatchVoid(new Object[]{businessConfig}, this, changeQuickRedirect, false, 2338);
            return;
        }
        // A null config leaves the label unchanged, for example when the service page returns with
        // nothing in ShopConfigHolder.
        if (businessConfig != null) {
            // Open shows 已开启 in light gray, and closed shows 已关闭 in blue.
            if (businessConfig.open) {
                mTvServiceSwitchStatus.setText("已开启");
                mTvServiceSwitchStatus.setTextColor(getResources().getColor(R.color.light_gray));
            } else {
                mTvServiceSwitchStatus.setText("已关闭");
                mTvServiceSwitchStatus.setTextColor(getResources().getColor(R.color.blue));
            }
        }
    }

    public void updateContact(ShopConfigContact shopConfigContact) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{shopConfigContact}, this, changeQuickRedirect, false, 2339)) {
            PatchProxy.accessDispatchVoid(new Object[]{shopConfigContact}, this, changeQuickRedirect, false, 2339);
            return;
        }
        // A null contact and an empty contacts list both count as not set and show 未设置 in blue.
        // Anything else shows 已设置 in light gray.
        if (shopConfigContact == null || CollectionUtils.isEmpty(shopConfigContact.contacts)) {
            mTvPhoneTakeOrder.setTextColor(getResources().getColor(R.color.blue));
            mTvPhoneTakeOrder.setText("未设置");
        } else {
            mTvPhoneTakeOrder.setTextColor(getResources().getColor(R.color.light_gray));
            mTvPhoneTakeOrder.setText("已设置");
        }
    }

    /**
     * These are thin wrappers over the base activity's dialog helpers.
     */
    public void dismissLoadingDialog() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2340)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2340);
            return;
        }
        dismissDialog();
    }

    public void showLoadingDialog() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2341)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2341);
            return;
        }
        showProgressDialog();
    }


    @Override
    public void showError() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2342)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2342);
            return;
        }
        dismissDialog();
        // Swaps the content for the error view. Tapping that view retries through the listener set
        // in onCreate.
        mLayoutFail.setVisibility(View.VISIBLE);
        layoutContainer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2343)) {
            PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 2343);
            return;
        }
        if (v.getId() == R.id.rl_service_switch) {
            CUR_TYPE = TYPE_BUSINESS_CONFIG;
            if (mShopBasicConfig != null) {
                // Request codes 114 (service switch) and 113 (phone ordering) are matched in
                // onActivityResult. The more-settings page is opened without a result.
                startActivityForResult(new AppUrl.IntentUrlBuilder("servicetimesetting").build(), 114);
            }
        } else if (v.getId() == R.id.rl_setting_phone) {
            CUR_TYPE = TYPE_PHONE_CONFIG;
            if (mShopBasicConfig != null) {
                startActivityForResult(new AppUrl.IntentUrlBuilder("takeordersettings").build(), 113);
            }
        } else if (v.getId() == R.id.rl_more_setting) {
            CUR_TYPE = TYPE_MORE_CONFIG;
            if (mShopBasicConfig != null) {
                startActivity(new AppUrl.IntentUrlBuilder("moresettings").build());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 2344)) {
            PatchProxy.accessDispatchVoid(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 2344);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored, so every return from these two pages re-reads the holder,
        // including when the user just backs out.
        if (requestCode == 113) {
            // The value is read from ShopConfigHolder, and mShopBasicConfig is left as it was.
            updateContact(ShopConfigHolder.getContact());
        } else if (requestCode == 114) {
            updateBusinessConfig(ShopConfigHolder.getBusinessConfig());
        }
    }

    @Override
    protected void onDestroy() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2345)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2345);
            return;
        }
        // Drops the values sub-pages stored in the shared holder when this page is destroyed.
        ShopConfigHolder.clearShopConfig();
        super.onDestroy();
    }
}
