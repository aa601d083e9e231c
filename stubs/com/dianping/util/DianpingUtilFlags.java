/*
 * Stand-in for the maker's util library (com.dianping.util): the push code's log switch and its
 * two log calls (android.util.Log levels; the debug panel sets 2 to log everything).
 */
package com.dianping.util;

import android.util.Log;

public class DianpingUtilFlags {

    public static int logLevel = Log.INFO;

    public static void debug(String tag, String msg) {
        if (logLevel <= Log.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        if (logLevel <= Log.ERROR) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
