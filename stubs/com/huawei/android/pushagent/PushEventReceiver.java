/*
 * Stand-in for the Huawei push SDK's PushEventReceiver, the SDK's own receiver for the Huawei push
 * service's commands. PushController only switches it on and off; with no Huawei push service here
 * it has nothing to do.
 */
package com.huawei.android.pushagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
