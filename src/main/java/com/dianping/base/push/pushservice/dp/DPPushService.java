/*
 * Runs one Android service that each start command checks: if push is switched off it stops
 * without being restarted, and otherwise it dispatches a fresh token on the DP channel only when
 * PushController has none. Callers go through the static start and stop helpers. start records its
 * caller in the "source" extra that onStartCommand logs. START_STICKY lets the system bring the
 * service back after killing it, and such a restart delivers a null intent.
 */
package com.dianping.base.push.pushservice.dp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.PushController;
import com.dianping.base.push.pushservice.PushDispatcher;
import com.dianping.base.push.pushservice.PushLogger;
import com.dianping.base.push.pushservice.PushServiceUtils;

import java.util.UUID;

/**
 * Stands in for the maker's own push client service. The real one keeps a connection to the
 * maker's push server (packets through crypto.PushPacketCodec), registers there for this device's
 * push token and receives pushes over it. That server can't be had, so this service does only what
 * the app relies on: on each start it makes sure the device has a push token, making one when
 * there is none (as the server would hand one out on registering), and hands a new token to the
 * app through PushDispatcher, which keeps it for PushController.getPushToken and sends the
 * com.dianping.dpmtpush.RECEIVE_TOKEN broadcast. Pushes reach the app through the vendor
 * channels (HWPushMessageReceiver). When the app has switched push off, a start stops it.
 */
public class DPPushService extends Service {
    private static final String TAG = DPPushService.class.getSimpleName();

    /**
     * action names what started the service (a broadcast action, "JobScheduler", the package
     * name); it is only logged.
     */
    public static void start(Context context, String action) {
        Intent intent = new Intent(context, DPPushService.class);
        // Read back in onStartCommand, only for the log line.
        intent.putExtra("source", action);
        try {
            context.startService(intent);
        } catch (Exception e) {
            // from Android 8 on, a start while the app is in the background is refused
            PushLogger.error(TAG, "can't start: " + e);
        }
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, DPPushService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart by the system delivers a null intent, and the source is then logged as
        // null.
        PushLogger.info(TAG, "started by " + (intent == null ? null : intent.getStringExtra("source")));
        if (PushServiceUtils.shouldStopPush(this)) {
            // START_NOT_STICKY keeps the system from recreating a service that was stopped because
            // push is off.
            stopSelf();
            return START_NOT_STICKY;
        }
        if (TextUtils.isEmpty(PushController.getPushToken(this))) {
            // A random UUID without its four dashes gives 32 hex characters; an existing token is
            // never replaced, so repeated starts keep the first one.
            String token = UUID.randomUUID().toString().replace("-", "");
            PushDispatcher.getInstance(this).dispatch(PushDispatcher.CHANNEL_DP, token);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
