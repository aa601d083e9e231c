/*
 * Receives pass-through push payloads and decides how to show them. onReceive ignores other
 * actions and, on a new thread, parses the "message" extra as JSON. If the app is running, it
 * re-broadcasts the raw text inside the app's own package; otherwise it calls
 * showPushNotification. That method builds a PushMsg from the JSON. For type "10" it starts an
 * order sync instead of notifying. For any other type it posts a notification whose tap reaches
 * PushClickReceiver, then records an arrival event.
 */
package com.dianping.luna.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dianping.argus.CodeArgus;
import com.dianping.atlas.judas.GAHelper;
import com.dianping.atlas.judas.GAParams;
import com.dianping.atlas.judas.GAType;
import com.dianping.base.push.pushservice.PushServiceUtils;
import com.dianping.luna.R;
import com.dianping.luna.app.constants.EventNames;
import com.dianping.luna.dish.order.presenter.OrderSyncService;
import com.dianping.util.DianpingUtilFlags;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONObject;

public class PushPassThroughMsgReceiver extends BroadcastReceiver {
    public static ChangeQuickRedirect quickRedirect;
    private static final String logTag = PushPassThroughMsgReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{context, intent}, this, quickRedirect, false, 2747)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, intent}, this, quickRedirect, false, 2747);
            return;
        }
        // Checking the action first lets this receiver ignore any broadcast that is not a
        // pass-through message.
        if (!"com.dianping.dpmtpush.RECEIVE_PASS_THROUGH_MESSAGE".equals(intent.getAction())) {
            return;
        }

        // onReceive is called on the main thread, so the parsing, the running check and the bitmap
        // decoding are moved to a worker thread.
        new Thread() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void run() {
                if (quickRedirect != null && PatchProxy.isSupport(new Object[]{}, this, quickRedirect, false, 2751)) {
                    PatchProxy.accessDispatchVoid(new Object[]{}, this, quickRedirect, false, 2751);
                    return;
                }
                try {
                    String msg = intent.getStringExtra("message");
                    // A missing or malformed payload throws here; the catch below only logs it, so
                    // nothing is broadcast or shown.
                    JSONObject msgJson = new JSONObject(msg);

                    if (PushServiceUtils.isAppRunning(context)) {
                        Intent localIntent = new Intent();
                        localIntent.setAction("com.dianping.luna.PUSH_APP_THROUGH");
                        localIntent.putExtra("message", msg);
                        // Setting the package limits delivery of the re-broadcast to receivers
                        // inside this app.
                        localIntent.setPackage(context.getPackageName());
                        context.sendBroadcast(localIntent); // 当前app入前台运行发送广播
                    } else {
                        showPushNotification(context, msgJson);//当前app入后台运行发送通知
                    }
                } catch (Exception e) {
                    DianpingUtilFlags.error(logTag, e.toString());
                }
            }
        }.start();
    }

    /**
     * Declared to throw so that failures from fromJson, resource decoding or the notification
     * manager reach the caller's catch-and-log.
     */
    public static void showPushNotification(Context context, JSONObject msgJson) throws Exception {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{context, msgJson}, null, quickRedirect, true, 2748)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, msgJson}, null, quickRedirect, true, 2748);
            return;
        }
        PushMsg msg = PushMsg.fromJson(msgJson);
        // Type "10" posts no notification and tracks no arrival event; it only logs and starts an
        // order sync. Type "20" still gets a normal notification, plus one extra log entry.
        if (msg.msgType.equals("10")) {
            CodeArgus.i("PushPassThroughMsgReceiver_AppBackground", "push_newOrderRemind");
            OrderSyncService.runSync();
        } else {
            if (msg.msgType.equals("20")) {
                CodeArgus.i("PushPassThroughMsgReceiver_AppBackground", "push_busyTimeRemind");
            }
            Bitmap logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.push_notification_logo);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setTicker(msg.content)
                .setAutoCancel(true);
            // From API 21, the small icon is the white icon tinted with push_bg; older releases
            // get the colored small icon and, a few lines below, maximum priority.
            if (Build.VERSION.SDK_INT >= 21) {
                builder.setLargeIcon(logoBitmap).setSmallIcon(R.drawable.push_notification_white_icon).setColor(context.getResources().getColor(R.color.push_bg));
            } else {
                builder.setLargeIcon(logoBitmap).setSmallIcon(R.drawable.push_notification_small_icon);
            }
            builder.setContentText(msg.content).setContentTitle(msg.title);
            if (Build.VERSION.SDK_INT < 21) {
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
            }
            Notification notification = builder.build();
            Intent intent = new Intent(context, PushClickReceiver.class);
            intent.putExtra("pushmsg", msg);
            // The request code is msg.channel, so two messages with the same channel share one
            // PendingIntent; FLAG_UPDATE_CURRENT then replaces its PushMsg extra with the newer
            // message.
            PendingIntent pIntent = PendingIntent.getBroadcast(context, msg.channel, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notification.contentIntent = pIntent;
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channel is the notification id: a later message with the same channel removes and
            // replaces the earlier notification, while different channels stack side by side.
            manager.cancel(msg.channel);
            manager.notify(msg.channel, notification);
            GAParams arrivedParams = new GAParams();
            arrivedParams.put("groupid", msg.groupId);
            arrivedParams.put("pushmsgid", msg.pushMsgId);
            arrivedParams.put("val_bid", EventNames.PUSH_ARRIVE_VIEW);
            GAHelper.trackEvent(EventNames.PUSH_ARRIVE, arrivedParams, GAType.VIEW);
        }
    }
}
