/*
 * Main tabbed screen. On creation it builds a MainPresenter with itself as the view, asks it to
 * load navigation, registers a receiver for tab red-dot broadcasts and logs the launch source. The
 * MainView methods shape the screen: popTabs builds the tab layout and then checks alerts,
 * popFailLayout shows the failure layout, popTab sends a badge for tab "4", and checkSwitchStatus
 * runs notification, Bluetooth and printer checks. Red-dot broadcasts are parsed into NewMsg
 * objects, cached by tab name in MsgCache, and then the tabs are repopulated. Every method first
 * offers its call to PatchProxy and runs its own body only when no redirect takes it.
 */
package com.dianping.luna.dish.main.view.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.dianping.atlas.appupdate.UpdateDialogHelper;
import com.dianping.atlas.appupdate.UpdateManager;
import com.dianping.atlas.judas.GAHelper;
import com.dianping.atlas.judas.GAParams;
import com.dianping.atlas.judas.GAType;
import com.dianping.holybase.debug.DebugWindowSwitch;
import com.dianping.luna.app.constants.EventNames;
import com.dianping.luna.app.utils.BroadcastUtils;
import com.dianping.luna.app.utils.TabRedDotSender;
import com.dianping.luna.app.view.LunaActivity;
import com.dianping.luna.app.view.LunaFragment;
import com.dianping.luna.app.view.LunaTabActivity;
import com.dianping.luna.app.widget.tab.FragmentPage;
import com.dianping.luna.dish.main.contract.MainContract;
import com.dianping.luna.dish.main.message.MainPresenter;
import com.dianping.luna.dish.main.message.MsgCache;
import com.dianping.luna.dish.main.model.bean.NewMsg;
import com.dianping.luna.dish.main.model.bean.TabType;
import com.dianping.luna.dish.order.bean.ShopConfig;
import com.dianping.luna.dish.order.model.ShopConfigManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */
public class MainActivity extends LunaTabActivity implements MainContract.MainView{

    /**
     * onActivityResult compares incoming request codes against this value; on API 23 and above, a
     * match means it checks whether overlay drawing is now allowed.
     */
    public static final int REQUEST_CODE = 1000;
    /**
     * Shared by every MainActivity instance; while null, each method below runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 门店配置信息
     */
    public static ShopConfig mConfig;
    /**
     * Assigned in onCreate, so retry, popTabs and onDestroy depend on onCreate having run first.
     */
    private MainPresenter presenter;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives broadcasts while
     * the activity exists.
     */
    private BroadcastReceiver mainReceiver = new BroadcastReceiver() {
        public ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, intent}, this, changeQuickRedirect, false, 2437)) {
                PatchProxy.accessDispatchVoid(new Object[]{context, intent}, this, changeQuickRedirect, false, 2437);
            } else {
                if ("orderdish:setTabBarRedDot".equals(intent.getAction())) {
                    // The payload is a JSON string under "originData" with keys tab, type and
                    // count; a missing type or count reads as 0 through optInt.
                    String json = intent.getExtras().getString("originData");
                    try {
                        JSONObject obj = new JSONObject(json);
                        String tab = obj.optString("tab");
                        int type = obj.optInt("type");
                        int count = obj.optInt("count");
                        // The tab id arrives as a string and is converted with Integer.parseInt,
                        // so it must hold a decimal integer such as "2"; only JSONException is
                        // caught here.
                        int tabId = Integer.parseInt(tab);
                        NewMsg msg = new NewMsg();
                        msg.count = count;
                        msg.tab = tabId;
                        msg.type = type;
                        // With tab "2", getTabName returns TAB_NAMES[1], and that name becomes
                        // both msg.tabName and the MsgCache key. A second message for the same tab
                        // is saved under the same name.
                        msg.tabName = TabType.getTabName(tabId);
                        MsgCache.getInstance().saveMsg(TabType.getTabName(tabId), msg);
                        // The tabs are repopulated only after the cache write, so the rebuild sees
                        // the new message.
                        mTabAdapter.populateTabs();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2421)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2421);
        } else {
            super.onCreate(savedInstanceState);
            // The presenter must exist before loadNavi is called, and it receives this activity as
            // its MainView.
            presenter = new MainPresenter(this);
            presenter.loadNavi();
            // The receiver is registered only for the red-dot action; onReceive checks the action
            // again before parsing.
            BroadcastUtils.registerReceiverForActions(this, mainReceiver,
                    "orderdish:setTabBarRedDot");

            // The launch source comes from the activity's int parameter "source"; trackSource logs
            // only the values 1, 2 and 3.
            trackSource(getIntParam("source"));
        }
    }

    @Override
    public LunaActivity.ActionBarType actionBarType() {
        // Declares that this screen shows no action bar.
        return LunaActivity.ActionBarType.NONE;
    }

    // 按启动来源上报点击事件
    private void trackSource(int source) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(source)}, this, changeQuickRedirect, false, 2422)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(source)}, this, changeQuickRedirect, false, 2422);
        } else {
            // Each known source sets its own val_bid and logs a TAP event under its own event
            // name. Any other value, including 0, logs nothing.
            GAParams params = new GAParams();
            switch (source) {
                case 1:
                    params.put("val_bid", EventNames.SOURCE_ONE_BID);
                    GAHelper.trackEventWithParams(EventNames.SOURCE_ONE_EVENT, 0, params, GAType.TAP);
                    break;
                case 2:
                    params.put("val_bid", EventNames.SOURCE_TWO_BID);
                    GAHelper.trackEventWithParams(EventNames.SOURCE_TWO_EVENT, 0, params, GAType.TAP);
                    break;
                case 3:
                    params.put("val_bid", EventNames.SOURCE_THREE_BID);
                    GAHelper.trackEventWithParams(EventNames.SOURCE_THREE_EVENT, 0, params, GAType.TAP);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void retry() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2423)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2423);
        } else {
            // Runs the same two presenter steps that onCreate and popTabs perform between them:
            // load navigation, then check alert messages.
            presenter.loadNavi();
            presenter.checkAlertMsg();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 2424)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 2424);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            // Settings.canDrawOverlays only exists from API 23, so the version test must come
            // before the call. If permission was granted, the debug window is switched on;
            // otherwise nothing changes.
            if (Build.VERSION.SDK_INT >= 23 && requestCode == REQUEST_CODE) {
                if (android.provider.Settings.canDrawOverlays(MainActivity.this)) {
                    DebugWindowSwitch.setDebugWindow(true);
                    return;
                } else {
                    return;
                }
            }
        }
    }

    @Override
    protected void initSuccessLayout(final ArrayList<FragmentPage> fragmentPages) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{fragmentPages}, this, changeQuickRedirect, false, 2425)) {
            PatchProxy.accessDispatchVoid(new Object[]{fragmentPages}, this, changeQuickRedirect, false, 2425);
        } else {
            super.initSuccessLayout(fragmentPages);
            // popTabs can call initSuccessLayout more than once. Because of this flag, the update
            // dialog appears at most once per activity instance once a newer version is found.
            if (!hasNewUpdate) {
                UpdateManager updateChecker = UpdateManager.getInstance(getApplicationContext());
                if (updateChecker.hasNewVersion()) {
                    hasNewUpdate = true;
                    UpdateDialogHelper.showUpdateDialog(MainActivity.this, true);
                }
            }
        }
    }

    /**
     * Starts false and is set true only when a new version is detected in initSuccessLayout.
     */
    private boolean hasNewUpdate;

    @Override
    public void showToastMsg(String msg) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 2426)) {
            PatchProxy.accessDispatchVoid(new Object[]{msg}, this, changeQuickRedirect, false, 2426);
        } else {
            // Routes the presenter's message to the activity's own toast helper.
            this.showToast(msg);
        }
    }


    @Override
    public void popTabs(ArrayList<FragmentPage> pages) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{pages}, this, changeQuickRedirect, false, 2427)) {
            PatchProxy.accessDispatchVoid(new Object[]{pages}, this, changeQuickRedirect, false, 2427);
        } else {
            // The tab layout is built before alert messages are checked, so any alert is raised
            // over the finished tabs.
            initSuccessLayout(pages);
            presenter.checkAlertMsg();
        }
    }

    @Override
    public void popFailLayout() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2428)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2428);
        } else {
            // Shows the failure layout inherited from the tab activity; retry reloads navigation
            // from it.
            initFailLayout();
        }
    }

    @Override
    public void popTab(int index) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 2429)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 2429);
        } else {
            // Tab id "4" is the highest id that TabType.getTabName accepts; the index argument is
            // passed through unchanged.
            TabRedDotSender.sendTabRedDot(this, "4", index);
        }
    }

    @Override
    public void checkSwitchStatus() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2430)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2430);
        } else {
            // The notification check always runs. The Bluetooth and printer checks are skipped
            // when ShopConfigManager's not-check-printer flag is true, and Bluetooth is checked
            // before the printer connection.
            checkNotificationIsOpen();

            if (!ShopConfigManager.getInstance().getNotCheckPrinter()) {
                checkBluetoothIsOpen();
                checkPrinterIsConnect();
            }
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {

        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(id)}, this, changeQuickRedirect, false, 2431)) {
            return (Dialog) PatchProxy.accessDispatch(new Object[]{new Integer(id)}, this, changeQuickRedirect, false, 2431);
        } else {
            // The update helper gets the first chance to build a dialog for this id; only when it
            // returns null does the default handling run.
            Dialog dialog = UpdateDialogHelper.createDialog(this, id);
            if (dialog == null) {
                dialog = super.onCreateDialog(id);
            }
            return dialog;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(keyCode), event}, this, changeQuickRedirect, false, 2432)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{new Integer(keyCode), event}, this, changeQuickRedirect, false, 2432);
        } else {
            // For back, super.onKeyDown is not called. The screen is only left through the
            // dialog's confirm button, which logs the exit, closes the dialog and finishes the
            // activity. Cancel only closes the dialog.
            if (keyCode == KeyEvent.KEYCODE_BACK) {

                showMessageDialog("确定要退出吗？", "", "确定", new DialogInterface.OnClickListener() {
                    public ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2436)) {
                            PatchProxy.accessDispatchVoid(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2436);
                            return;
                        }
                        GAHelper.trackEvent(EventNames.APP_EXIT_CLICK, GAType.TAP);
                        dismissDialog();
                        finish();
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                            public ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2435)) {
                                    PatchProxy.accessDispatchVoid(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 2435);
                                    return;
                                }
                                dismissDialog();
                            }
                        });
                return false;
            } else {

                // Keys other than back keep their default handling.
                return super.onKeyDown(keyCode, event);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2433)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2433);
        } else {
            // The presenter is released and the receiver unregistered before super.onDestroy, so
            // no red-dot broadcast can reach the receiver after teardown.
            presenter.onDestroy();
            super.unregisterReceiver(mainReceiver);
            super.onDestroy();
        }
    }

    @Override
    protected JSONObject getPageInfoJSON() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2434)) {
            return (JSONObject) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2434);
        } else {
            // If the current tab's fragment is a LunaFragment, its page info replaces the
            // activity's own; otherwise, including when no fragment exists, the activity's page
            // info is returned.
            JSONObject pageInfo = super.getPageInfoJSON();

            Fragment fragment = getFragmentAtIndex(currentIndex);
            if (fragment != null && fragment instanceof LunaFragment) {
                pageInfo = ((LunaFragment) fragment).getPageInfoJSON();
            }
            return pageInfo;
        }
    }

}
