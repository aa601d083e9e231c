/*
 * Stand-in for the Xiaomi push SDK's MessageHandleService, which hands messages to the app's
 * PushMessageReceiver. PushController only switches it on and off.
 */
package com.xiaomi.mipush.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MessageHandleService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
