/*
 * Stand-in for the maker's stats library's PushStatsReporter, which sends the push package's
 * counts, with the push type and the device's push token, to the maker's monitoring server. That
 * server can't be had, so the stand-in writes each report to logcat.
 */
package com.dianping.stats.impl;

import android.content.Context;
import android.util.Log;

import com.dianping.stats.StatsReporter;

public abstract class PushStatsReporter implements StatsReporter {
    private final int pushType;

    public PushStatsReporter(Context context, int pushType) {
        this.pushType = pushType;
    }

    protected abstract String getToken();

    @Override
    public void report(long time, String command, int network, int tunnel, int code, int requestBytes,
                       int responseBytes, int responseTime, String ip, String extra) {
        // the token itself stays out of the log
        boolean hasToken = getToken() != null && getToken().length() > 0;
        Log.i("PushStats", command + " code=" + code + " pushType=" + pushType + " hasToken=" + hasToken);
    }
}
