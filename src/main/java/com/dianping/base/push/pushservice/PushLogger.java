/*
 * Every level method funnels into log, which compares its priority with the mutable static level.
 * The default, INFO, drops debug messages.
 */
package com.dianping.base.push.pushservice;

import android.util.Log;

/**
 * The push package's logcat logger. Messages below level are dropped: PushController.init sets it
 * to VERBOSE in debug mode and to Integer.MAX_VALUE, which drops all, otherwise.
 * Not to be confused with dp.PushLogger, which writes a log file.
 */
public class PushLogger {
    public static int level = Log.INFO;

    public static void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void error(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    // short names for info and error
    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    private static void log(int priority, String tag, String msg) {
        // Android priorities rise with severity (DEBUG 3, INFO 4, ERROR 6), so a level of INFO
        // keeps info and error messages.
        if (priority >= level) {
            // String.valueOf turns a null message into "null" instead of handing null to
            // Log.println.
            Log.println(priority, tag, String.valueOf(msg));
        }
    }
}
