/*
 * Writes an error to logcat only when the app is debuggable, and skips it whenever no context is
 * set.
 */
package com.dianping.log.util;

import android.util.Log;

import com.dianping.log.LogDispatcher;

public class DebugLog {

    public static void error(String tag, String message) {
        boolean debug = DebugChecker.isDebuggable(LogDispatcher.getAppContext());
        if (debug) Log.e(tag, message);
    }
}
