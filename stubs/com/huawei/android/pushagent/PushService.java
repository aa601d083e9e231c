/*
 * Stand-in for the Huawei push SDK's PushService, which keeps the connection to the Huawei push
 * server. PushController only switches it on and off; there is no server to connect to here.
 */
package com.huawei.android.pushagent;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
