/*
 * Writes error-level log lines only while CodeArgus reports debug mode; otherwise they are
 * discarded.
 */
package com.dianping.argus.spider;

import android.util.Log;

import com.dianping.argus.CodeArgus;

public class DebugLog {
    public static void logError(String tag, String msg) {
        if (CodeArgus.isDebug()) {
            Log.e(tag, msg);
        }
    }
}
