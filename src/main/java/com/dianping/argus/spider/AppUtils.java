/*
 * Reads the host app's debug flag and version code from a Context, returning false, "" or "0"
 * instead of throwing.
 */
package com.dianping.argus.spider;

import android.content.Context;

public class AppUtils {

    public static boolean isDebuggable(Context context) {
        return context != null && (context.getApplicationInfo().flags & 2) != 0;
    }

    public static String getVersionCode(Context context) {
        if (context == null) {
            return "";
        }
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 16384).versionCode);
        } catch (Exception e) {
            // Any package lookup failure yields "0", unlike the empty string returned for a null
            // context.
            return "0";
        }
    }
}
