/*
 * A singleton that holds the application context. dispatch drops empty tokens, writes a token
 * under the key for its channel, and for channel 1 alone follows with a broadcast scoped to the
 * app's package. Any other channel number is only logged as an error.
 */
package com.dianping.base.push.pushservice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Takes in the push token each channel gets. The app's own token (channel 1, from DPPushService)
 * is kept as "pushToken", which PushController.getPushToken reads, and is announced with the
 * com.dianping.dpmtpush.RECEIVE_TOKEN broadcast, upon which luna.push.PushTokenReceiver reports it
 * to the server. A Huawei token (channel 4) is kept beside it as "hwPushToken", so the same token
 * coming again is known; the push server binds it to the app's token, so the app is not told.
 */
public class PushDispatcher {
    public static final int CHANNEL_DP = 1;
    public static final int CHANNEL_HW = 4;
    public static final String ACTION_RECEIVE_TOKEN = "com.dianping.dpmtpush.RECEIVE_TOKEN";

    private static final String TAG = PushDispatcher.class.getSimpleName();
    private static PushDispatcher sInstance;
    private final Context context;

    private PushDispatcher(Context context) {
        this.context = context;
    }

    /**
     * Only the application context is kept, so the singleton keeps no activity alive; the contexts
     * of later calls are ignored.
     */
    public static synchronized PushDispatcher getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushDispatcher(context.getApplicationContext());
        }
        return sInstance;
    }

    public void dispatch(int channel, String token) {
        // An empty or null token returns early, so a stored token is never overwritten with
        // nothing.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        PushProviderPrefs prefs = PushProviderPrefs.getDefault(context);
        if (channel == CHANNEL_DP) {
            // Stored before the broadcast is sent, so whoever handles the broadcast and reads
            // pushToken gets this token.
            prefs.putString("pushToken", token);
            // explicit package: manifest receivers get no implicit broadcasts from Android 8 on
            Intent intent = new Intent(ACTION_RECEIVE_TOKEN);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
            PushLogger.info(TAG, "push token received");
        } else if (channel == CHANNEL_HW) {
            // Written every time, even when the same token comes back.
            prefs.putString("hwPushToken", token);
            PushLogger.info(TAG, "hw token kept");
        } else {
            PushLogger.error(TAG, "unknown push channel " + channel);
        }
    }
}
