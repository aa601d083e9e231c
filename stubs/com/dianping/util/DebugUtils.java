/*
 * Stand-in for the maker's util library (com.dianping.util): whether the app was built
 * debuggable.
 */
package com.dianping.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DebugUtils {

    public static boolean isDebug(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
