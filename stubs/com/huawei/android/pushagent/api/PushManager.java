/*
 * Stand-in for the Huawei push SDK's api.PushManager.
 */
package com.huawei.android.pushagent.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.android.pushagent.PushReceiver;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushManager {

    public enum PushFeature {
        LOCATION_BASED_MESSAGE
    }

    /**
     * Asks the Huawei push service for this app's token, which comes back to the app's receiver as
     * the REGISTRATION broadcast. There is no Huawei service here: the stand-in hands out one token
     * per install, made on the first request, and sends it back the same way.
     */
    public static void requestToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("huawei_pushagent", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        Intent intent = new Intent(PushReceiver.ACTION_REGISTRATION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("device_token", token.getBytes(StandardCharsets.UTF_8));
        context.sendBroadcast(intent);
    }

    /**
     * Switches an optional service feature on or off; the stand-in has none, so nothing changes.
     */
    public static void enableFeature(Context context, PushFeature feature, boolean enabled) {
    }
}
