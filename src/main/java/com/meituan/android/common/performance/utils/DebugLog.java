/*
 * Forwards error and debug messages to android.util.Log only while the private enabled flag is
 * true. The flag starts false, and this class has no method that changes it.
 */
package com.meituan.android.common.performance.utils;

import android.util.Log;

/**
 * 日志辅助类
 */
public class DebugLog {

    private static boolean enabled = false;


    public static void error(String tag, String message) {
        if (enabled) {
            Log.e(tag, message);
        }
    }

    public static void error(String tag, String message, Throwable t) {
        if (enabled) {
            Log.e(tag, message, t);
        }
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

}
