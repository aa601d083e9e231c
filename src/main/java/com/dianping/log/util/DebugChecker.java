/*
 * Reports whether the app's debuggable flag is set; a null context gives false.
 */
package com.dianping.log.util;

import android.content.Context;

public class DebugChecker {

    // 2 == ApplicationInfo.FLAG_DEBUGGABLE
    public static boolean isDebuggable(Context context) {
        return context != null && (context.getApplicationInfo().flags & 2) != 0;
    }
}
