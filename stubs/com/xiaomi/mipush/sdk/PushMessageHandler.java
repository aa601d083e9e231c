/*
 * Stand-in for the Xiaomi push SDK's PushMessageHandler, which takes messages from the Mi push
 * service. PushController only switches it on and off.
 */
package com.xiaomi.mipush.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushMessageHandler extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
