/*
 * Keeps one shared, mutable threshold that every network logger compares with Android's Log level
 * constants.
 */
package com.dianping.nvnetwork.util;

import android.util.Log;

/**
 * The network layer's logcat switch. A message goes out when its level is at least level; the app
 * lowers it to VERBOSE in debuggable builds and raises it above every level otherwise.
 */
public class NetworkLog {

    /**
     * At the default INFO, debug lines are dropped while info and error lines pass.
     */
    public static int level = Log.INFO;

    public static void debug(String tag, String msg) {
        if (level <= Log.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
