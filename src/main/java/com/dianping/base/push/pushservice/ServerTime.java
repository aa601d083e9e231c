/*
 * Estimates server time from the last server timestamp and the since-boot clock reading stored
 * with it, adding the time elapsed since then on each read. Locking on the class keeps the two
 * stored values a consistent pair.
 */
package com.dianping.base.push.pushservice;

import android.content.Context;
import android.os.SystemClock;

public class ServerTime {

    public static synchronized void setServerTime(Context ctx, long newServerTime) {
        // With a null context nothing happens, and a non-positive time clears the stored pair
        // instead.
        if (ctx == null || (newServerTime <= 0)) {
            if (ctx != null) {
                clearServerTime(ctx);
            }
        } else {
            // timeElapseSinceBoot
            PushProviderPrefs.getDefault(ctx).putLong("localTimeElapse", SystemClock.elapsedRealtime());
            PushProviderPrefs.getDefault(ctx).putLong("serverTimeMillis", newServerTime);
        }
    }

    public static synchronized long getServerTime(Context ctx) {
        long elapsedTimeStamp = PushProviderPrefs.getDefault(ctx).getLong("localTimeElapse", 0);
        long serverTimeMillis = PushProviderPrefs.getDefault(ctx).getLong("serverTimeMillis", 0);
        long currentTimeMillis = System.currentTimeMillis();
        // The device clock is used when nothing is stored or when the since-boot clock is behind
        // the stored mark, as after a reboot, since that clock restarts at zero.
        if (elapsedTimeStamp <= 0 ||
                serverTimeMillis <= 0 ||
                SystemClock.elapsedRealtime() < elapsedTimeStamp ) {
            return currentTimeMillis;
        } else {
            // If the time was set to 5,000,000 at elapsed 10,000 and is read at elapsed 25,000,
            // this returns 5,015,000.
            return SystemClock.elapsedRealtime() - elapsedTimeStamp + serverTimeMillis;
        }
    }

    public static synchronized void clearServerTime(Context ctx) {
        PushProviderPrefs.getDefault(ctx).putLong("localTimeElapse", 0);
        PushProviderPrefs.getDefault(ctx).putLong("serverTimeMillis", 0);
    }
}
