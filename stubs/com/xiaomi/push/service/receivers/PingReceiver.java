/*
 * Stand-in for the Xiaomi push SDK's PingReceiver, the alarm that pings the Mi push server.
 * PushController only switches it on and off.
 */
package com.xiaomi.push.service.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
