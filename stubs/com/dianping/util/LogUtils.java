/*
 * Stand-in for the maker's util library (com.dianping.util): tagged logging through
 * android.util.Log, gated by LogConfig.level.
 */
package com.dianping.util;

import android.util.Log;

public class LogUtils {

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (LogConfig.level <= Log.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        if (LogConfig.level <= Log.ERROR) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
