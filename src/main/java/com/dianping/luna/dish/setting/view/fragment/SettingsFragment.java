/*
 * Runs the settings tab: it builds the cells, sends each tap to a screen, a dial dialog or an
 * update check, and shows what ConfigPresenter reports back through the ConfigContract.View
 * callbacks. The presenter is created in onCreate and asked for settings in onActivityCreated, on
 * pull-to-refresh and on profile change; showToast and updateView both close the pull-to-refresh
 * spinner. The printer status text is re-read on resume and whenever the local printer-state
 * broadcast arrives. The receiver registered in onCreate and the account listener added in
 * onActivityCreated are both removed in onDestroy. Most methods first ask PatchProxy whether
 * changeQuickRedirect handles their numeric id, and if so hand the call to PatchProxy instead of
 * running the body.
 */
package com.dianping.luna.dish.setting.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dianping.atlas.appupdate.UpdateDialogHelper;
import com.dianping.atlas.appupdate.UpdateManager;
import com.dianping.atlas.judas.GAHelper;
import com.dianping.atlas.judas.GAType;
import com.dianping.holy.framework.services.account.AccountListener;
import com.dianping.holy.framework.services.account.AccountService;
import com.dianping.holy.ui.pulltorefresh.PullToRefreshBase;
import com.dianping.holy.ui.pulltorefresh.PullToRefreshScrollView;
import com.dianping.holybase.util.DeviceInfo2;
import com.dianping.holybase.util2.AppUrl;
import com.dianping.luna.R;
import com.dianping.luna.app.constants.EventNames;
import com.dianping.luna.app.utils.DialUtils;
import com.dianping.luna.app.utils.TabRedDotSender;
import com.dianping.luna.app.utils.TextUtils;
import com.dianping.luna.app.view.FragmentLifecycle;
import com.dianping.luna.app.view.LunaActivity;
import com.dianping.luna.app.view.LunaFragment;
import com.dianping.luna.app.widget.BadgeView;
import com.dianping.luna.dish.setting.contract.ConfigContract;
import com.dianping.luna.dish.setting.presenter.ConfigPresenter;
import com.dianping.luna.printer.BluetoothHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The settings tab shows the account, notification, help, printer, feedback, contact and version
 * cells. It also listens for printer state broadcasts and account profile changes, and takes
 * presenter results through ConfigContract.View.
 */
public class SettingsFragment extends LunaFragment implements View.OnClickListener, AccountListener, FragmentLifecycle, ConfigContract.View {
    /**
     * Static hook shared by every instance; while it is null, every guarded method runs its own
     * body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private PullToRefreshScrollView settingContent;
    private View accountCell, notificationCell, helpCenterCell, printCell, feedbackCell, bizManagerCell, shopCell, versionCell;
    private View redDot;
    private TextView accountName;
    private TextView appVersionTV;
    /**
     * Set the first time updateVersionRedDot shows the red dot; if that method runs again on the
     * same instance, this flag makes it hide the dot instead.
     */
    private boolean bChecked;
    /**
     * State for the toolbar tap gesture. lastClickTime starts at 0, so the first tap is always
     * treated as slow and resets the counter.
     */
    private int clickCount = 0;
    private long lastClickTime;
    private ConfigPresenter presenter;
    private View mIvMsgBel;

    /**
     * Created on the first updateAlertView call and reused for every later count.
     */
    private BadgeView gravityBadge;
    private View iv_bell;

    private TextView printStatusTV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2227)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2227);
        } else {
            super.onCreate(savedInstanceState);
            // Must exist before onCreateView's refresh listener and onActivityCreated call into
            // it.
            presenter = new ConfigPresenter(this);

            // The receiver lives for the whole fragment, not just the view, and is paired with the
            // unregister in onDestroy; with no activity attached, nothing is registered.
            if (getActivity() != null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.dianping.luna.print.state.changed");
                LocalBroadcastManager.getInstance(getActivity()).registerReceiver(printerConnectReceiver, intentFilter);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 2228)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 2228);
        } else {
            super.onCreateView(inflater, container, savedInstanceState);
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            View v = inflater.inflate(R.layout.fragment_settings_main, container, false);

            settingContent = (PullToRefreshScrollView) v.findViewById(R.id.setting_content);
            accountCell = v.findViewById(R.id.setting_account);
            accountName = (TextView) v.findViewById(R.id.setting_account_name);
            notificationCell = v.findViewById(R.id.setting_notification);
            helpCenterCell = v.findViewById(R.id.setting_help);
            printCell = v.findViewById(R.id.setting_print);
            feedbackCell = v.findViewById(R.id.setting_feedback);
            bizManagerCell = v.findViewById(R.id.setting_biz_manager);
            shopCell = v.findViewById(R.id.setting_shop);
            versionCell = v.findViewById(R.id.setting_version);
            mIvMsgBel = v.findViewById(R.id.toolbar_right);
            // The same view is later the anchor for the message count badge.
            mIvMsgBel.setOnClickListener(this);
            redDot = v.findViewById(R.id.setting_version_redDot);
            printStatusTV = (TextView) v.findViewById(R.id.setting_print_status);
            appVersionTV = (TextView) v.findViewById(R.id.setting_version_app);
            // five quick taps on the toolbar open the debug panel
            v.findViewById(R.id.toolbar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2226)) {
                        PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 2226);
                    } else {
                        // A tap within 500 ms of the previous one adds one; a slower tap resets
                        // the count to 0. The first tap of a series only resets, so the panel
                        // opens on the sixth tap. For example, taps at 0, 300, 600, 900, 1200 and
                        // 1500 ms give counts 0 to 5, and the last one opens it.
                        long clickTime = System.currentTimeMillis();
                        if (clickTime - lastClickTime < 500) {
                            clickCount++;
                            if (clickCount >= 5) {
                                // Reset before starting the activity so the next quick tap begins
                                // a new count from 1.
                                clickCount = 0;
                                Intent intent = new AppUrl.IntentUrlBuilder("debugpanel").build();
                                startActivity(intent);
                            }
                        } else {
                            clickCount = 0;
                        }
                        lastClickTime = clickTime;
                    }
                }
            });

            // Only a pull from the top triggers a refresh, and the spinner stays until the
            // presenter answers through showToast or updateView.
            settingContent.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            settingContent.setPullToRefreshEnabled(true);

            settingContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{refreshView}, this, changeQuickRedirect, false, 2247)) {
                        PatchProxy.accessDispatchVoid(new Object[]{refreshView}, this, changeQuickRedirect, false, 2247);
                    } else {
                        presenter.loadSettings();
                    }
                }
            });

            // Every cell goes to the one onClick switch, keyed by view id.
            accountCell.setOnClickListener(this);
            notificationCell.setOnClickListener(this);
            helpCenterCell.setOnClickListener(this);
            printCell.setOnClickListener(this);
            feedbackCell.setOnClickListener(this);
            bizManagerCell.setOnClickListener(this);
            shopCell.setOnClickListener(this);
            versionCell.setOnClickListener(this);

            return v;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2229)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2229);
        } else {
            super.onActivityCreated(savedInstanceState);

            //请求数据
            presenter.loadSettings();
            // The version red dot is checked once here, not on each resume.
            updateVersionRedDot();
            updateAccountName();
            updatePrintConnect();
            // The version label is set from DeviceInfo2 and is not part of the presenter's data.
            appVersionTV.setText(DeviceInfo2.getVersionName());
            // Added only when an activity is attached; onDestroy removes it under the same check.
            if (getActivity() != null) {
                ((LunaActivity) getActivity()).accountService().addAccountListener(this);
            }
        }
    }

    @Override
    public void onResume() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2230)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2230);
        } else {
            super.onResume();
            // Print status is read here as well as on broadcast, so it is current whenever the tab
            // comes back; the biz account and alert count are reloaded each time too.
            updatePrintConnect();
            presenter.loadBizAccount();
            presenter.loadAlertMsg();
        }
    }

    private void updateVersionRedDot() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2231)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2231);
        } else {
            // Shows the dot only when UpdateManager reports a new version and it has not been
            // shown before on this instance; in every other case the dot is hidden.
            if (!bChecked && UpdateManager.getInstance(getContext()).hasNewVersion()) {
                bChecked = true;
                redDot.setVisibility(View.VISIBLE);
            } else {
                redDot.setVisibility(View.GONE);
            }
        }
    }

    private void updateAccountName() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2232)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2232);
        } else {
            // With no activity or no account, the label keeps its previous text.
            if (getActivity() != null && ((LunaActivity) getActivity()).getAccount() != null) {
                accountName.setText(((LunaActivity) getActivity()).getAccount().userName);
            }
        }
    }

    private void updatePrintConnect() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2233)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2233);
        } else {
            // The status is read from BluetoothHelper at call time; nothing is cached in this
            // fragment.
            if (BluetoothHelper.isDeviceConnected()) {
                printStatusTV.setText("已连接");
            } else {
                printStatusTV.setText("未连接");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2234)) {
            PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 2234);
        } else {
            switch (v.getId()) {
                case R.id.setting_account: {
                    Intent intent = new AppUrl.IntentUrlBuilder("shopaccount").build();
                    // Passes presenter.appVersion under the "modifypwdurl" extra.
                    intent.putExtra("modifypwdurl", presenter.appVersion);
                    startActivity(intent);
                    GAHelper.trackEvent(EventNames.ACCOUNT, GAType.TAP);
                }
                break;
                case R.id.toolbar_right: {
                    Intent intent = new AppUrl.IntentUrlBuilder("messagecenter").build();
                    startActivity(intent);
                    GAHelper.trackEvent(EventNames.REMIND, GAType.TAP);
                }
                break;
                case R.id.setting_notification: {
                    Intent intent = new AppUrl.IntentUrlBuilder("notificationsetting").build();
                    startActivity(intent);
                    GAHelper.trackEvent(EventNames.NOTIFICATION, GAType.TAP);
                }
                break;
                case R.id.setting_help:
                    // Opens only when presenter.appKey is non-empty; the value is parsed as a full
                    // URI for the builder. Unlike the other cells, help sends no tap event.
                    if (!TextUtils.isEmpty((CharSequence) presenter.appKey)) {
                        Uri uri = Uri.parse(presenter.appKey);
                        Intent intent = new AppUrl.IntentUrlBuilder(uri).build();
                        startActivity(intent);
                    }
                    break;
                case R.id.setting_print: {
                    // A connected printer goes to the print settings screen; otherwise the tap
                    // opens the printer scan screen.
                    if (BluetoothHelper.isDeviceConnected()) {
                        Intent intent = new AppUrl.IntentUrlBuilder("printsetting").build();
                        startActivity(intent);
                    } else {
                        Intent intent = new AppUrl.IntentUrlBuilder("printerscan").build();
                        startActivity(intent);
                    }
                    GAHelper.trackEvent(EventNames.PRINT_EVENT, GAType.TAP);
                }
                break;
                case R.id.setting_feedback: {
                    // Uses the platform TextUtils here; the tap event is still tracked when no URL
                    // has loaded and nothing opens.
                    if (!android.text.TextUtils.isEmpty(presenter.appLogo)) {
                        Intent intent = new AppUrl.IntentUrlBuilder("web").appendParam("url", presenter.appLogo).build();
                        startActivity(intent);
                    }
                    GAHelper.trackEvent(EventNames.FEEDBACK, GAType.TAP);
                }
                break;
                case R.id.setting_biz_manager: {
                    // The dialog appears only once a phone number has loaded, but the tap event is
                    // tracked either way.
                    if (!TextUtils.isEmpty((CharSequence) presenter.contactPhone)) {
                        showMessageDialog(presenter.contactName, presenter.contactPhone,
                                "拨打", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dialog, which}, this, changeQuickRedirect, false, 2243)) {
                                            PatchProxy.accessDispatchVoid(new Object[]{dialog, which}, this, changeQuickRedirect, false, 2243);
                                        } else {
                                            dismissDialog();
                                            // The number is read from the presenter when the
                                            // button is pressed, so a reload between showing and
                                            // tapping dials the newer value.
                                            DialUtils.dialPhone(getActivity(), presenter.contactPhone);
                                        }
                                    }
                                }, "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dialog, which}, this, changeQuickRedirect, false, 2264)) {
                                            PatchProxy.accessDispatchVoid(new Object[]{dialog, which}, this, changeQuickRedirect, false, 2264);
                                        } else {
                                            dismissDialog();
                                        }
                                    }
                                });
                    }
                    GAHelper.trackEvent(EventNames.BIZMANAGER_PHONE, GAType.TAP);
                }
                break;
                case R.id.setting_shop: {
                    // Same flow as the manager cell, but using the bizContact fields.
                    if (!TextUtils.isEmpty((CharSequence) presenter.bizContactPhone)) {
                        showMessageDialog(presenter.bizContactName, presenter.bizContactPhone,
                                "拨打", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dialog, which}, this, changeQuickRedirect, false, 2245)) {
                                            PatchProxy.accessDispatchVoid(new Object[]{dialog, which}, this, changeQuickRedirect, false, 2245);
                                        } else {
                                            dismissDialog();
                                            DialUtils.dialPhone(getActivity(), presenter.bizContactPhone);
                                        }
                                    }
                                }, "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dialog, which}, this, changeQuickRedirect, false, 2263)) {
                                            PatchProxy.accessDispatchVoid(new Object[]{dialog, which}, this, changeQuickRedirect, false, 2263);
                                        } else {
                                            dismissDialog();
                                        }
                                    }
                                });
                    }
                    GAHelper.trackEvent(EventNames.SHOP_PHONE, GAType.TAP);
                }
                break;
                case R.id.setting_version: {
                    checkVersion();
                    GAHelper.trackEvent(EventNames.APP_VERSION, GAType.TAP);
                }
                break;
            }
        }
    }

    private void checkVersion() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2235)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2235);
        } else {
            // The check asks UpdateManager again at tap time rather than using the red dot state.
            if (!UpdateManager.getInstance(getContext()).hasNewVersion()) {
                showShortToast("您使用的已是最新版本");
            } else {
                // When an update exists, the update dialog opens and both the page red dot and the
                // red dot on tab "4" are cleared; tab "4" is the same key updateAlertView sends
                // counts to.
                UpdateDialogHelper.showUpdateDialog(getActivity(), true);
                redDot.setVisibility(View.GONE);
                TabRedDotSender.clearTabRedDot(getContext(), "4");
            }
        }
    }

    @Override
    public void showToast(String msg) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 2236)) {
            PatchProxy.accessDispatchVoid(new Object[]{msg}, this, changeQuickRedirect, false, 2236);
        } else {
            // Presenter messages also close the pull spinner, so a load that ends with a toast
            // does not leave it spinning.
            showShortToast(msg);
            settingContent.onRefreshComplete();
        }
    }

    @Override
    public void updateView() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2237)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2237);
        } else {
            // The success path of loadSettings: the presenter fields read in onClick are expected
            // to be filled by now.
            settingContent.onRefreshComplete();
        }
    }

    @Override
    public void updateAlertView(final int count) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{count}, this, changeQuickRedirect, false, 2238)) {
            PatchProxy.accessDispatchVoid(new Object[]{count}, this, changeQuickRedirect, false, 2238);
        } else {
            // Built once and anchored at the top right of the message bell with fixed margins;
            // later calls only change the count.
            if (gravityBadge == null) {
                gravityBadge = new BadgeView(getActivity());
                gravityBadge.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
                gravityBadge.setTargetView(mIvMsgBel);
                gravityBadge.setBadgeMargin(20, 10, 0, 0);
            }
            // The same count goes to tab "4" and to the badge on the bell.
            TabRedDotSender.sendTabRedDot(getContext(), "4", count);
            gravityBadge.setBadgeCount(count);
        }
    }

    @Override
    public void onAccountChanged(AccountService accountService) {

    }

    @Override
    public void onProfileChanged(AccountService accountService) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{accountService}, this, changeQuickRedirect, false, 2239)) {
            PatchProxy.accessDispatchVoid(new Object[]{accountService}, this, changeQuickRedirect, false, 2239);
        } else {
            // A profile change refreshes the name from the activity and reloads the presenter
            // settings.
            updateAccountName();
            presenter.loadSettings();
        }
    }

    /**
     * Page name passed to GAHelper.trackPage in fragmentResume.
     */
    public String pageName() {
        return "luna_my";
    }

    @Override
    public void fragmentResume() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2240)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2240);
        } else {
            // Also called from onResume, so the alert count may be requested twice when both run.
            presenter.loadAlertMsg();
            // A fresh random id on each call makes every return to the tab a separate page record.
            GAHelper.trackPage(UUID.randomUUID().toString(), pageName(), null, true);
        }
    }

    @Override
    public void fragmentPause() {

    }

    @Override
    public void onDestroy() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2241)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2241);
        } else {
            // Pairs with the registration in onCreate.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(printerConnectReceiver);
            if (getActivity() != null) {
                ((LunaActivity) getActivity()).accountService().removeAccountListener(this);
            }
            super.onDestroy();
        }
    }

    /**
     * Initialized when the fragment is constructed, so it already exists when onCreate registers
     * it.
     */
    private BroadcastReceiver printerConnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, intent}, this, changeQuickRedirect, false, 2246)) {
                PatchProxy.accessDispatchVoid(new Object[]{context, intent}, this, changeQuickRedirect, false, 2246);
            } else {
                String action = intent.getAction();
                // The filter holds only this action, so this check always passes for delivered
                // intents; the comparison ignores case.
                if (action.equalsIgnoreCase("com.dianping.luna.print.state.changed")) {
                    updatePrintConnect();
                }
            }
        }
    };

    @Override
    public JSONObject getPageInfoJSON() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2242)) {
            return (JSONObject) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2242);
        } else {
            // Adds Bluetooth fields to the base page info.
            JSONObject pageInfoJSON = super.getPageInfoJSON();
            try {
                boolean connected = BluetoothHelper.isDeviceConnected();
                // bt_status is always set, and bt_address only when a device is connected.
                pageInfoJSON.put("bt_status", connected);
                if (connected) {
                    pageInfoJSON.put("bt_address", BluetoothHelper.getSavedDeviceAddress(getContext()));
                }

            } catch (JSONException e) {
                // On a JSONException the object is returned with whatever fields were added before
                // the failure.
                e.printStackTrace();
            }
            return pageInfoJSON;
        }
    }
}
