/*
 * Sends an error line to logcat under the given tag only while NetworkLog.level is ERROR or lower;
 * String.valueOf turns a null message into the text "null".
 */
package com.dianping.nvnetwork.d;

import android.util.Log;

import com.dianping.nvnetwork.util.NetworkLog;

/**
 * The network layer's error logger under its short name, as the QR scan pages call it.
 */
public class f {

    /**
     * Logs an error message; errors follow NetworkLog.level like the other network logs.
     */
    public static void c(String tag, String msg) {
        if (NetworkLog.level <= Log.ERROR) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
