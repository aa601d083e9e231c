/*
 * Routes push messages and printer or notification status into one LunaActivity, acting as its
 * activity lifecycle callbacks. Broadcast receivers are attached as the activity is created and
 * started and detached when it stops and is destroyed. Local and pass-through pushes reach
 * showPushDialog, which posts a system notification when the app is in the background or queues a
 * top banner that the handler rotates on a timer. It also prompts for disabled notifications or a
 * disconnected Bluetooth printer, and logs out on an invalid login. The queue, the visible banner
 * and the printer dialog are shared by the receivers, the handler and the destroy callback.
 */
package com.dianping.luna.app.view;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dianping.argus.CodeArgus;
import com.dianping.atlas.judas.GAHelper;
import com.dianping.atlas.judas.GAParams;
import com.dianping.atlas.judas.GAType;
import com.dianping.base.push.pushservice.PushServiceUtils;
import com.dianping.holybase.app.HolyApplication;
import com.dianping.holybase.util2.AppUrl;
import com.dianping.holy.framework.services.ServiceLocator;
import com.dianping.holy.ui.display.DisplayUtil;
import com.dianping.luna.R;
import com.dianping.luna.app.constants.EventNames;
import com.dianping.luna.app.mvp.model.RequestResult;
import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.app.utils.NotificationHelper;
import com.dianping.luna.app.utils.TextUtils;
import com.dianping.luna.app.widget.MessageDialog;
import com.dianping.luna.app.widget.PushDialog;
import com.dianping.luna.app.widget.WeakActivityHandler;
import com.dianping.luna.dish.order.presenter.OrderSyncService;
import com.dianping.luna.dish.setting.model.DishSettingModelImpl;
import com.dianping.luna.printer.BluetoothHelper;

import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushLifecycleHelper implements Application.ActivityLifecycleCallbacks {

    private final LunaActivity activity;

    /**
     * Built on the first call to showPrinterDisconnectDialog and reused after that; it is cleared
     * only in onActivityDestroyed.
     */
    private Dialog printerDialog;

    private Handler handler;

    /**
     * Banner on screen now. Null means nothing is showing, and showPushDialog uses that to decide
     * whether to start the rotation.
     */
    private PushDialog currentDialog;

    /**
     * FIFO of banners waiting their turn. It stays null until a foreground showPushDialog creates
     * it. The handler reads it only after showPushDialog has posted message 2, which happens after
     * creation.
     */
    private Queue<PushDialog> pendingDialogs;

    public PushLifecycleHelper(LunaActivity activity) {
        this.activity = activity;
        // The handler must exist before any showPushDialog call, because that method posts to it.
        initHandler();
    }

    private void initHandler() {
        // Each message 2 dismisses the current banner. If another banner waits, it is shown and
        // the next tick is scheduled 2000 ms later. When the queue is empty the chain stops with
        // currentDialog null, so the next showPushDialog restarts it. Example: three banners
        // queued at once show for 5 s, 2 s and 2 s, then a final tick clears the third.
        handler = new WeakActivityHandler(activity) {
            @Override
            public void onMessage(Message msg) {
                // rotate to the next queued push dialog
                if (msg.what == 2) {
                    if (currentDialog != null) {
                        currentDialog.dismiss();
                        currentDialog = null;
                    }
                    if (pendingDialogs.peek() != null) {
                        currentDialog = pendingDialogs.poll();
                        currentDialog.show();
                        handler.sendEmptyMessageDelayed(2, 2000);
                    }
                }
            }
        };
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // This receiver stays registered from creation until onActivityDestroyed, so pushes still
        // arrive while the activity is stopped. showPushDialog then turns them into notifications
        // if the app is in the background.
        registerLocalPushReceiver();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // These two registrations are paired with the unregistrations in onActivityStopped, so
        // each start registers again after the previous stop removed them.
        registerActivityReceivers();
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activity.unregisterReceiver(notificationAlertReceiver);
        LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(printStateReceiver);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Dismissing here keeps dialogs from outliving their activity window. Nulling the fields
        // forces fresh dialogs if the helper is used again.
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
        if (printerDialog != null) {
            printerDialog.dismiss();
            printerDialog = null;
        }
        // Pairs with the registration made in onActivityCreated.
        activity.unregisterReceiver(localPushReceiver);
    }

    private void handlePassThroughPush(Intent intent) throws JSONException {
        String msg = intent.getStringExtra("message");
        // The message extra must be a JSON object string. Otherwise JSONException reaches
        // localPushReceiver, which prints it and shows nothing. The same happens when pushmsgid or
        // content is missing.
        JSONObject object = new JSONObject(msg);
        // required field; throws if missing
        object.getString("pushmsgid");
        String title = object.optString("title", "点餐管家");
        String content = object.getString("content");
        String url = object.optString("url", "luna://home");
        String extra = object.optString("extra");
        // extra is a JSON string nested inside the message. If it is empty, an empty object is
        // used, so msgType becomes "" and the push takes the banner branch.
        JSONObject obj = TextUtils.isEmpty(extra) ? new JSONObject() : new JSONObject(extra);
        String msgType = obj.optString("msgType");
        // Type "10" only triggers an order sync and a log entry, with no banner. Every other type,
        // "20" included, shows a banner with source 4.
        if (msgType.equals("10")) {
            OrderSyncService.runSync();
            CodeArgus.i("PushPassThroughMsgReceiver_AppForeground", "push_newOrderRemind");
        } else {
            if (msgType.equals("20")) {
                CodeArgus.i("PushPassThroughMsgReceiver_AppForeground", "push_busyTimeRemind");
            }
            showPushDialog(activity, url, title, content, 4);
        }
    }

    public void showPushDialog(Context context, final String url, String title, String text, final int source) {
        // Tracking flag: 0 when the app is in the foreground, 1 when it is in the background.
        int background = PushServiceUtils.isAppForeground(context) ? 0 : 1;
        GAParams params = new GAParams();
        // Only sources 1, 2 and 3 log a view event. Source 0 (the printer toast, or a local push
        // without a source extra) and source 4 (pass-through) are not tracked.
        switch (source) {
            case 1:
                params.put("val_bid", EventNames.PUSH_SUCCESS_VIEW);
                GAHelper.trackEvent(EventNames.PUSH_SUCCESS, background, params, GAType.VIEW);
                break;
            case 2:
                params.put("val_bid", EventNames.PUSH_WAIT_VIEW);
                GAHelper.trackEvent(EventNames.PUSH_WAIT, background, params, GAType.VIEW);
                break;
            case 3:
                params.put("val_bid", EventNames.PUSH_FAIL_VIEW);
                GAHelper.trackEvent(EventNames.PUSH_FAIL, background, params, GAType.VIEW);
                break;
        }
        // In the background the push becomes a system notification and never enters the queue, so
        // the handler rotation is not started.
        if (!PushServiceUtils.isAppForeground(context)) {
            NotificationHelper.showNotification(context, url, title, text, source);
            return;
        }

        if (pendingDialogs == null) {
            pendingDialogs = new LinkedList<>();
        }

        PushDialog.PushDialogBuilder builder = new PushDialog.PushDialogBuilder(activity);
        builder.setTitle(title).setText2(text).setPushListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A null or empty url, as sent by showPrinterConnectedToast, makes a tap do
                // nothing. Otherwise the url opens as a view intent in a new task, with extras
                // telling the target it came from a push and from which source.
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isFromPush", true);
                    intent.putExtra("source", source);
                    activity.startActivity(intent);
                }
            }
        });
        PushDialog dialog = builder.create();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params2 = window.getAttributes();
        // The banner is pinned top-left, spans the full display width and is 65 dp tall, for
        // example 130 px at a density of 2.
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        params2.width = activity.getWindowManager().getDefaultDisplay().getWidth();
        params2.height = DisplayUtil.dpToPx(activity, 65.0F);
        window.setAttributes(params2);
        // Every banner is enqueued first, even when none is showing, so the same poll path serves
        // both the idle and busy cases.
        pendingDialogs.offer(dialog);

        // Rotation starts only when no banner is visible. The first banner stays 5000 ms; later
        // ones get 2000 ms each from the handler. If a banner is already up, this one simply waits
        // in the queue.
        if (currentDialog == null) {
            currentDialog = pendingDialogs.poll();
            currentDialog.show();
            handler.sendEmptyMessageDelayed(2, 5000);
        }
    }

    public void checkNotificationPermission() {
        // The prompt appears only if the activity asks for the check and system notifications are
        // off. The positive button opens the notification settings.
        if (activity.isNeedCheckNotification() && !NotificationHelper.isNotificationEnabled(activity)) {
            activity.showMessageDialog("新消息通知尚未开启", "您尚未开启消息通知，可能会导致您错过新订单信息，建议您立即去开启", "去开启",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            NotificationHelper.openNotificationSettings(activity);
                        }
                    }, "暂不开启",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    public void showPrinterDisconnectDialog() {
        // Nothing happens if the printer is connected or the activity opts out. The dialog is
        // built once and reused: a hidden one is shown again, and a visible one is left alone.
        if (activity.isNeedCheckBluetooth() && !BluetoothHelper.isDeviceConnected()) {
            if (printerDialog == null) {
                View view = LayoutInflater.from(activity).inflate(R.layout.dialog_printer_closed_content, null, false);
                TextView message = (TextView) view.findViewById(R.id.dialog_print_message);
                // The message is described as a JSON array of three segments, each with text, size
                // 15 and colour. The array is passed as a string to buildStyledText.
                JSONArray array = new JSONArray();
                JSONObject text1 = new JSONObject();
                JSONObject text2 = new JSONObject();
                JSONObject text3 = new JSONObject();
                try {
                    text1.put("text", "您还没有连接打印机，");
                    text1.put("textsize", 15);
                    text1.put("textcolor", "#333333");
                    text2.put("text", "可能会导致您无法进行接单");
                    text2.put("textsize", 15);
                    text2.put("textcolor", "#333333");
                    text3.put("text", "，请您立即连接打印机");
                    text3.put("textsize", 15);
                    text3.put("textcolor", "#333333");
                    array.put(text1);
                    array.put(text2);
                    array.put(text3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                message.setText(com.dianping.luna.app.utils.TextUtils.buildStyledText(array.toString()));
                // Not cancelable, so only the buttons close it. The positive button opens the
                // printerscan page.
                printerDialog = new MessageDialog.Builder(activity)
                        .setCancelable(false)
                        .setCustomView(view)
                        .setPositiveButton("立即连接", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                activity.startActivity(new AppUrl.IntentUrlBuilder("printerscan").build());
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                printerDialog.show();
            } else if (!printerDialog.isShowing()) {
                printerDialog.show();
            }
        }
    }

    public void showPrinterConnectedToast() {
        // Reuses the banner queue as a toast: the url is null so a tap does nothing, and source 0
        // is untracked. If the app is in the background this becomes a notification instead.
        if (BluetoothHelper.isDeviceConnected()) {
            showPushDialog(activity, null, "点餐管家", "已成功连接打印机", 0);
        }
    }

    private void registerLocalPushReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dianping.luna.LOCAL_PUSH");
        filter.addAction("com.dianping.luna.PUSH_APP_THROUGH");
        filter.addAction("com.dianping.luna.LOGIN_INVALID");
        filter.addAction("com.dianping.luna.SHOP_CHANEG");
        // only this app sends these actions, so other apps may not reach the receiver
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(localPushReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(localPushReceiver, filter);
        }
    }

    private void registerActivityReceivers() {
        IntentFilter filter0 = new IntentFilter();
        filter0.addAction("com.dianping.luna.NOTIFICATION_ALERT");
        // On API 33 and above a dynamically registered receiver must declare an export flag.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(notificationAlertReceiver, filter0, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(notificationAlertReceiver, filter0);
        }

        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("com.dianping.luna.print.state.changed");
        // Printer state arrives through the in-process LocalBroadcastManager, so no export flag
        // applies here.
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).registerReceiver(printStateReceiver, filter1);
    }

    private BroadcastReceiver notificationAlertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dianping.luna.NOTIFICATION_ALERT".equals(intent.getAction())) {
                // Closes whatever dialog the activity is showing before checking the notification
                // permission again.
                activity.dismissDialog();
                checkNotificationPermission();
            }
        }
    };

    private BroadcastReceiver printStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            activity.printerConnectChanged(context, intent);
        }
    };

    private BroadcastReceiver localPushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.dianping.luna.LOCAL_PUSH".equals(action)) {
                String url_ = intent.getStringExtra("url");
                String title_ = intent.getStringExtra("contentTitle");
                String text_ = intent.getStringExtra("contentText");
                // The source defaults to 0 when the extra is missing, which leaves the banner
                // untracked.
                int source = intent.getIntExtra("source", 0);
                showPushDialog(activity, url_, title_, text_, source);
            } else if ("com.dianping.luna.PUSH_APP_THROUGH".equals(action)) {
                try {
                    handlePassThroughPush(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("com.dianping.luna.LOGIN_INVALID".equals(action)) {
                logoutIfNeeded();
            } else if ("com.dianping.luna.SHOP_CHANEG".equals(action)) {
                activity.onShopChange();
            }
        }
    };

    public void logoutIfNeeded() {
        // Runs only if the activity allows it. The logout request is asynchronous, and the
        // listener acts on its status.
        if(activity.isNeedLogout()) {
            DishSettingModelImpl.getInstance().bizAccountLogout(new ResultListener() {
                @Override
                public void onResult(RequestResult result) {
                    switch (result.getStatus()) {
                        case SUCCESS:
                            // On success the business service is stopped and the account is logged
                            // out. The guide page then opens in a new task that clears the back
                            // stack, and this activity finishes. Statuses other than SUCCESS and
                            // FAILED are ignored.
                            HolyApplication.instance().stopBizService();
                            ServiceLocator.getInstance().getAccountService().logout();
                            Intent intent = new AppUrl.IntentUrlBuilder("guide").build();
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            activity.startActivity(intent);
                            activity.finish();
                            break;
                        case FAILED:
                            activity.showToast("网络错误，请稍后重试");
                            break;
                    }
                }
            });
        }
    }
}
