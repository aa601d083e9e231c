/*
 * Stand-in for the Xiaomi push SDK's XMPushService, which keeps the connection to the Mi push
 * server. PushController only switches it on and off.
 */
package com.xiaomi.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XMPushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
