/*
 * Writes info-level lines to logcat when NetworkLog.level is INFO or lower, so the default level
 * lets them through.
 */
package com.dianping.nvnetwork.util;

import android.util.Log;

/**
 * Network messages worth keeping, such as a failed request; they follow NetworkLog.level.
 */
public class NetLogger {

    public static void log(String tag, String msg) {
        if (NetworkLog.level <= Log.INFO) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
