/*
 * Logs errors at error level to logcat, but only while LogManager reports logging enabled;
 * exceptions and errors are logged with full stack traces.
 */
package com.dianping.logreport;

import android.util.Log;

public class LogHelper {
    public static void error(String tag, String msg) {
        if (LogManager.getInstance().isLogEnabled()) {
            Log.e(tag, msg);
        }
    }

    public static void error(String tag, Exception e) {
        if (LogManager.getInstance().isLogEnabled()) {
            Log.e(tag, Log.getStackTraceString(e));
        }
    }

    /**
     * An Error is not an Exception, so it needs its own overload.
     */
    public static void error(String tag, Error e) {
        if (LogManager.getInstance().isLogEnabled()) {
            Log.e(tag, Log.getStackTraceString(e));
        }
    }
}
