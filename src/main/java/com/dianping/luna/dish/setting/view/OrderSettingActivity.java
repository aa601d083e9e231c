/*
 * Shows order-related shop settings taken from the cached MoreDetails in ShopConfigHolder: a
 * people-count row whose title depends on extra-fee support, a taste-remark row, and a takeaway
 * switch. The people-count and taste rows open other screens by URL. onResume rebuilds every view
 * from the cache, so edits made on those screens appear on return. The takeaway switch edits only
 * a deep copy of the cached remark. On back, saveTakeawayRemark compares that copy with the cache
 * and either sends it through reqUpdate or leaves the screen. commonResponse2000 then writes the
 * sent copy back into the cache.
 */
package com.dianping.luna.dish.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dianping.holybase.util2.AppUrl;
import com.dianping.luna.R;
import com.dianping.luna.app.mvp.model.RequestResult;
import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.app.widget.SingleCellView;
import com.dianping.luna.app.widget.SingleCellViewWitchSwitch;
import com.dianping.luna.dish.setting.bean.MoreDetails;
import com.dianping.luna.dish.setting.bean.OrderConfig;
import com.dianping.luna.dish.setting.bean.OrderRemarkConfig;
import com.dianping.luna.dish.setting.bean.TakeawayRemark;
import com.dianping.luna.dish.setting.model.OrderDishSettingModel;
import com.dianping.luna.dish.setting.model.ShopConfigHolder;
import com.dianping.luna.dish.setting.view.widget.BaseSettingActivity;
import com.google.gson.Gson;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class OrderSettingActivity extends BaseSettingActivity {
    /**
     * Stays null unless assigned elsewhere; when set and PatchProxy accepts the call, the method's
     * body is skipped and the call is dispatched there instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private SingleCellView peopleCountLayout;
    private TextView peopleCountDesc;
    private TextView peopleCountTV;
    private SingleCellView tasteStatusLayout;
    private TextView tasteStatusTV;
    private View tasteDesc;
    private SingleCellViewWitchSwitch spTakeoutLayout;
    private TextView spTakeoutDesc;
    /**
     * Null until the first onResume; afterwards it holds the remark being edited, which the switch
     * listener mutates in place.
     */
    private TakeawayRemark takeawayRemark;
    private ToggleButton spTakeoutSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2378)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2378);
        } else {
            super.onCreate(savedInstanceState);
            setTitle("订单相关设置");
            setContentView(R.layout.activity_order_setting);

            peopleCountLayout = (SingleCellView) findViewById(R.id.people_count_container);
            // The cell's subtitle view is used as the counted/not-counted status text that
            // updateViewWithData fills.
            peopleCountTV = peopleCountLayout.getSubTitleView();
            peopleCountDesc = (TextView) findViewById(R.id.people_count_desc);

            tasteStatusLayout = (SingleCellView) findViewById(R.id.rl_taste_setting);
            tasteStatusTV = tasteStatusLayout.getSubTitleView();
            tasteDesc = findViewById(R.id.tv_taste_desc);

            spTakeoutLayout = (SingleCellViewWitchSwitch) findViewById(R.id.support_takeout_container);
            spTakeoutSwitch = spTakeoutLayout.getSwitch();
            spTakeoutDesc = (TextView) findViewById(R.id.support_takeout_desc);
            // The switch writes into the working copy only; back sends it.
            spTakeoutSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // takeawayRemark is assigned in updateViewWithData before that method calls
                    // setChecked, so any callback caused by that setChecked finds a non-null copy
                    // and writes back the value it already has.
                    takeawayRemark.isTakeaway = isChecked;
                }
            });

            peopleCountLayout.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {

                    if (changeQuickRedirect != null
                            && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2357)) {
                        PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 2357);
                    } else {
                        // No result callback is used; whatever the opened screen changes is picked
                        // up when onResume rebuilds from the cache.
                        Intent intent = new AppUrl.IntentUrlBuilder("peoplestatsettings").build();
                        startActivity(intent);
                    }
                }
            });

            tasteStatusLayout.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {

                    if (changeQuickRedirect != null
                            && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2207)) {
                        PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 2207);
                    } else {
                        Intent intent = new AppUrl.IntentUrlBuilder("tastesettings").build();
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Requires the cached MoreDetails, its orderConfig, auditAndExtraFee, extraFee and
     * orderRemarkConfig all to be non-null; each is dereferenced without a check.
     */
    private void updateViewWithData() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2379)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2379);
        } else {

            MoreDetails mMoreDetails = ShopConfigHolder.getMoreDetails();
            OrderConfig mOrderConfig = mMoreDetails.orderConfig;
            OrderRemarkConfig mOrderRemarkConfig = mMoreDetails.orderRemarkConfig;

            // This is the working copy that saveTakeawayRemark checks and reqUpdate sends, a copy
            // of the cached remark. It is replaced on every resume.
            takeawayRemark = new Gson().fromJson(new Gson().toJson(mOrderConfig.takeawayRemark), TakeawayRemark.class);
            // Serialising and parsing yields an object separate from the cached one, so toggling
            // the switch cannot alter the cache, and isTakeawayRemarkChanged still compares
            // against the value before the edit.
            spTakeoutSwitch.setChecked(takeawayRemark.isTakeaway);

            // extraFee.isSupport only picks which pair of string resources fills the title and
            // description; the status text below is chosen independently.
            if (mOrderConfig.auditAndExtraFee.extraFee.isSupport) {
                peopleCountLayout.setTitle(getResources().getString(R.string.audit_with_extra_fee_title));
                peopleCountDesc.setText(getResources().getString(R.string.audit_with_extra_fee_desc));
            } else {
                peopleCountLayout.setTitle(getResources().getString(R.string.audit_without_extra_fee_title));
                peopleCountDesc.setText(getResources().getString(R.string.audit_without_extra_fee_desc));
            }

            // needAuditPersonCount true gives the counted label in light gray; false gives the
            // not-counted label in blue, the same colour the taste row uses for its unset state.
            peopleCountTV.setText(mOrderConfig.auditAndExtraFee.needAuditPersonCount ? "已统计" : "未统计");
            peopleCountTV.setTextColor(mOrderConfig.auditAndExtraFee.needAuditPersonCount ? getResources().getColor(R.color.light_gray) : getResources().getColor(R.color.blue));

            // When remarks are unsupported, the taste row and its description are hidden.
            // Otherwise the row reads as set only if selectedRemarks is non-null with at least one
            // entry, so null and an empty array both show the unset label.
            if (mOrderRemarkConfig.isSupported) {
                tasteStatusLayout.setVisibility(View.VISIBLE);
                tasteDesc.setVisibility(View.VISIBLE);
                if (mOrderRemarkConfig.selectedRemarks != null && mOrderRemarkConfig.selectedRemarks.length > 0) {
                    tasteStatusTV.setText("已设置");
                    tasteStatusTV.setTextColor(getResources().getColor(R.color.light_gray));
                } else {
                    tasteStatusTV.setText("未设置");
                    tasteStatusTV.setTextColor(getResources().getColor(R.color.blue));
                }
            } else {
                tasteStatusLayout.setVisibility(View.GONE);
                tasteDesc.setVisibility(View.GONE);

            }
        }

    }

    @Override
    protected void onResume() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2380)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2380);
        } else {
            super.onResume();
            updateViewWithData();
        }

    }

    @Override
    public void onBackPressed() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2381)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2381);
        } else {
            // super.onBackPressed is not called here; the screen is left only through the
            // unchanged branch of saveTakeawayRemark.
            saveTakeawayRemark();
        }

    }

    /**
     * If the copy differs from the cached remark, a save request is sent and the screen stays open
     * here. If it does not differ, default back handling runs immediately.
     */
    protected void saveTakeawayRemark() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2382)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2382);
        } else if (ShopConfigHolder.isTakeawayRemarkChanged(takeawayRemark)) {
            reqUpdate();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void reqUpdate() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2383)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2383);
        } else {
            // Sends the working copy; the result is handed to commonRequestExecuting from
            // BaseSettingActivity.
            OrderDishSettingModel.getInstance().setTakeawayRemark(takeawayRemark, new ResultListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onResult(RequestResult requestResult) {
                    if (changeQuickRedirect != null
                            && PatchProxy.isSupport(new Object[]{requestResult}, this, changeQuickRedirect, false, 2374)) {
                        PatchProxy.accessDispatchVoid(new Object[]{requestResult}, this, changeQuickRedirect, false, 2374);
                    } else {
                        commonRequestExecuting(requestResult);
                    }
                }
            });
        }

    }

    /**
     * Puts the sent object itself into the cached MoreDetails and persists it, so the next
     * comparison is made against what was sent. From then on the cache and takeawayRemark refer to
     * the same object until the next onResume replaces the field with a fresh copy.
     */
    @Override
    protected void commonResponse2000() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2384)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2384);
        } else {
            MoreDetails mMoreDetails = ShopConfigHolder.getMoreDetails();
            mMoreDetails.orderConfig.takeawayRemark = takeawayRemark;
            ShopConfigHolder.saveMoreDetails(mMoreDetails);
        }

    }
}
