/*
 * Gates Android logging on one static flag; debug lines go to Log.d, and errors go with their
 * throwable to Log.e.
 */
package com.meituan.epassport.util;

import android.util.Log;

/**
 * SDK log, silent unless install turned debug on (IRequiredParams.getLogDebug).
 */
public class LogUtils2 {

    /**
     * Public and mutable; a change applies to the next log call.
     */
    public static boolean debug = false;

    public static void log(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void logError(String tag, String msg, Throwable throwable) {
        if (debug) {
            Log.e(tag, msg, throwable);
        }
    }
}
