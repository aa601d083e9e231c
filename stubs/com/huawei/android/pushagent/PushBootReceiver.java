/*
 * Stand-in for the Huawei push SDK's PushBootReceiver, the SDK's receiver that restarts its
 * service after boot. PushController only switches it on and off; with no Huawei push service here
 * it has nothing to do.
 */
package com.huawei.android.pushagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
