/*
 * Stand-in for the Xiaomi push SDK's NetworkStatusReceiver, which wakes the push service on
 * network changes. PushController only switches it on and off.
 */
package com.xiaomi.push.service.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
