/*
 * A service that cannot be bound and moves itself to the foreground with a blank notification when
 * created. start and stop both send it an intent through startService and differ only in the
 * action. onStartCommand stops the service on the stop action and otherwise leaves it running.
 */
package com.dianping.base.push.pushservice.dp;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.dianping.novapush.R;

public class FakeService extends Service {
    public static final String ACTION_START = "start";
    public static final String ACTION_STOP = "stop";

    public static void start(Context ctx) {
        Intent fakeIntent = new Intent();
        fakeIntent.setClass(ctx, FakeService.class);
        fakeIntent.setAction(ACTION_START);
        try {
            // A SecurityException is printed and swallowed, so the caller gets no sign that the
            // start failed.
            ctx.startService(fakeIntent);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public static void stop(Context ctx) {
        Intent fakeIntent = new Intent();
        fakeIntent.setClass(ctx, FakeService.class);
        fakeIntent.setAction(ACTION_STOP);
        try {
            // Stopping also goes through startService. If the service is not running, it is first
            // created, which runs onCreate, and then it stops itself.
            ctx.startService(fakeIntent);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Notification notification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                notification = new Notification.Builder(this)
                        .setContentTitle("")
                        .setContentText("")
                        .setSmallIcon(R.drawable.icon_1px)
                        .getNotification();
            } else {
                notification = new Notification();
            }
            // Integer.MAX_VALUE is the notification id. Any exception while building or posting is
            // printed and ignored, and the service stays in the background.
            startForeground(Integer.MAX_VALUE, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            stopSelf();
        }
        // Returning the base Service result leaves restart after the process is killed to the
        // platform default.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("fake service can't support bind operation.");
    }
}
