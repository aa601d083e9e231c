/*
 * Stand-in for the Xiaomi push SDK's MiPushClient.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {

    /**
     * Registers the app with the Mi push service, whose answer (the token) comes to the app's
     * PushMessageReceiver. There is no Mi push service here and the app declares no such receiver,
     * so the stand-in only logs the call.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        Log.i("MiPushClient", "registerPush " + appId + ": no Mi push service here");
    }
}
