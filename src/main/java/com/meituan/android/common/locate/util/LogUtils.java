/*
 * Sends the location SDK's logs to Android's log under one tag.
 */
package com.meituan.android.common.locate.util;

import android.util.Log;

/**
 * The location SDK's logging.
 */
public class LogUtils {

    private static final String TAG = "locate";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(Class<?> cls, Throwable e) {
        // Logs at warning level with the class's simple name as message.
        Log.w(TAG, cls.getSimpleName(), e);
    }
}
