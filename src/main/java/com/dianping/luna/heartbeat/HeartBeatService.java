/*
 * Foreground service that sends a heartbeat request about once a minute. start launches it only
 * when the account service returns a non-empty token. Each onStartCommand posts the ongoing
 * notification and sends one heartbeat. sendHeartBeat then schedules message 1 on heartBeatHandler
 * sixty seconds later, and handling that message sends the next heartbeat, so the loop keeps
 * renewing itself. onDestroy removes the pending message to end the loop and drops the
 * notification. Failed heartbeats are reported with the printer status JSON, and every beat also
 * flushes pending logs.
 */
package com.dianping.luna.heartbeat;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.dianping.argus.CodeArgus;
import com.dianping.dataservice.DataRequest;
import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.DataResponse;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.MApiRequestBuilder;
import com.dianping.holy.framework.services.ServiceLocator;
import com.dianping.luna.R;
import com.dianping.luna.app.utils.PrinterStatusJson;
import com.dianping.luna.app.utils.TextUtils;
import com.dianping.luna.dish.SplashScreenActivity;
import com.dianping.luna.log.LogHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartBeatService extends Service {

    /**
     * Redirect slot checked by each guarded method; when PatchProxy accepts a call, the method
     * body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Created during field initialization with the no-argument Handler constructor, so it binds to
     * the looper of the thread constructing the service; only message 1 triggers any work.
     */
    private Handler heartBeatHandler = new Handler() {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(Message msg) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 2726)) {
                PatchProxy.accessDispatchVoid(new Object[]{msg}, this, changeQuickRedirect, false, 2726);
                return;
            }

            // Messages with any other value are ignored after the default handling.
            super.handleMessage(msg);

            if (msg.what == 1) {
                sendHeartBeat();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only controlled through start and stop.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{intent, flags, startId}, this, changeQuickRedirect, false, 2727)) {
            return (Integer) PatchProxy.accessDispatch(new Object[]{intent, flags, startId}, this,
                    changeQuickRedirect, false, 2727);
        }

        // The notification is posted before the first request so the service is already in the
        // foreground while the network work runs.
        showForegroundNotification();
        sendHeartBeat();

        // START_STICKY asks the system to recreate the service after it is killed; the intent may
        // then be null, which is harmless because this method never reads it.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2728)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2728);
            return;
        }
        super.onCreate();
    }

    public static void start(Context context) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 2729)) {
            PatchProxy.accessDispatchVoid(new Object[]{context}, null, changeQuickRedirect, true, 2729);
            return;
        }

        // An empty or null token skips starting the service entirely.
        String token = ServiceLocator.getInstance().getAccountService().getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        Intent intent = new Intent(context, HeartBeatService.class);
        // startService can throw, for example when the platform refuses a background start; the
        // exception is printed and swallowed.
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stop(Context context) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 2730)) {
            PatchProxy.accessDispatchVoid(new Object[]{context}, null, changeQuickRedirect, true, 2730);
            return;
        }

        Intent intent = new Intent(context, HeartBeatService.class);
        // Stopping leads to onDestroy, which cancels the pending heartbeat.
        context.stopService(intent);
    }

    private void sendHeartBeat() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2731)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2731);
            return;
        }

        Uri.Builder builder = Uri.parse("http://odm.example/orderdish/heartbeat.odm").buildUpon();
        // Caching is disabled so each heartbeat reaches the server instead of being answered from
        // cache.
        MApiRequest request = MApiRequestBuilder.build(builder.toString(), CacheType.DISABLED);

        ServiceLocator.getInstance().getMapiService().exec(request, new RequestListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onRequestFinish(DataRequest dataRequest, DataResponse dataResponse) {
                handleFinish((MApiRequest) dataRequest, (MApiResponse) dataResponse);
            }

            @Override
            public void onRequestFailed(DataRequest dataRequest, DataResponse dataResponse) {
                handleFailure((MApiRequest) dataRequest, (MApiResponse) dataResponse);
            }

            public void handleFinish(MApiRequest request, MApiResponse response) {
            }

            public void handleFailure(MApiRequest request, MApiResponse response) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{request, response}, this, changeQuickRedirect, false, 2725)) {
                    PatchProxy.accessDispatchVoid(new Object[]{request, response}, this, changeQuickRedirect, false, 2725);
                    return;
                }

                // The failure log is the printer status JSON plus a heartBeat entry; if adding the
                // entry throws, the status JSON is still logged.
                JSONObject logSB = PrinterStatusJson.buildStatusJson();
                try {
                    logSB.put("heartBeat", "send heart beat failed");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CodeArgus.e("HeartBeatService send failed", logSB.toString());
            }
        });
        // Rescheduling happens right after the request is queued, not when it answers, so the
        // interval does not depend on response time. Removing any pending message first keeps at
        // most one queued: if onStartCommand runs twice within a minute, the next beat comes sixty
        // seconds after the second call.
        if (heartBeatHandler != null) {
            if (heartBeatHandler.hasMessages(1)) {
                heartBeatHandler.removeMessages(1);
            }
            heartBeatHandler.sendEmptyMessageDelayed(1, 60 * 1000); // 60s 心跳间隔
        }
        // Pending logs are flushed on every beat, whether or not the request later fails.
        LogHelper.getInstance().reportPendingLogs();
    }

    @Override
    public void onDestroy() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2732)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2732);
            return;
        }
        // Removing the queued message ends the loop; a request already in flight can still call
        // back afterwards.
        if (heartBeatHandler != null && heartBeatHandler.hasMessages(1)) {
            heartBeatHandler.removeMessages(1);
        }
        // Passing true also removes the ongoing notification.
        stopForeground(true);
        CodeArgus.e("HeartBeatService stop", PrinterStatusJson.buildStatusJson().toString());
        super.onDestroy();
    }

    private void showForegroundNotification() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2733)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2733);
            return;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());

        Intent notificationIntent = new Intent(this, SplashScreenActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Tapping the notification opens the launcher entry activity and brings an existing task
        // forward instead of stacking a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        builder.setContentIntent(pendingIntent)
                .setLargeIcon(
                        BitmapFactory.decodeResource(this.getResources(), R.drawable.push_notification_logo))
                .setContentTitle("点餐管家正在运行")
                .setSmallIcon(R.drawable.push_notification_small_icon)
                .setContentText("请勿关闭该消息，以免影响自动接单功能")
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true);
        // Uses a fixed notification id, so repeated start commands update the same notification
        // instead of adding new ones.
        startForeground(120, builder.build());
    }

}
