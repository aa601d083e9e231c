/*
 * Starts the push service when the device has an active, connected network and stops it otherwise.
 * The broadcast action is passed as the start reason.
 */
package com.dianping.base.push.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PhoneStatusReceiver extends BroadcastReceiver {

    protected String logTag = PhoneStatusReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        PushLogger.debug(logTag, "PhoneStatusReceiver:onReceive " + context.getApplicationContext());
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        try {
            // Any exception from the query is swallowed. info then stays null, which counts as no
            // connection.
            info = cm.getActiveNetworkInfo();
        } catch (Exception e) {
        }
        boolean isNetConnectedByTry = false;
        if (info != null && info.isConnected()) {
            isNetConnectedByTry = true;
        }
        if (isNetConnectedByTry) {
            // The intent's action is forwarded, so the service can tell which broadcast woke it.
            PushController.startPushService(context, intent.getAction());
        } else {
            PushController.stopPushService(context);
        }
    }
}
