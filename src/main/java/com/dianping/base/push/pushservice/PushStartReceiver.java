/*
 * Handles a start broadcast. It saves the pushTag extra in local preferences, then starts the push
 * service with that tag if the network is connected and stops it otherwise.
 */
package com.dianping.base.push.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PushStartReceiver extends BroadcastReceiver {
    public PushStartReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra("pushTag");
        // Stored before the network check, so the latest tag is kept even when the service is
        // stopped. A missing extra stores null.
        PushPreferences.getInstance(context).putString("pushTag", action);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Unlike PhoneStatusReceiver, this call is not guarded, so an exception here escapes
        // onReceive.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            PushController.startPushService(context, action);
        } else {
            PushController.stopPushService(context);
        }
    }
}
