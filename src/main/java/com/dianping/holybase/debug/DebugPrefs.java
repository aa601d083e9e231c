/*
 * Gives lazy, cached access to one SharedPreferences file opened from the application instance,
 * and reads and writes string values in it.
 */
package com.dianping.holybase.debug;

import android.content.SharedPreferences;

import com.dianping.holybase.app.HolyApplication;

public class DebugPrefs {

    private static SharedPreferences prefs;

    public static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = HolyApplication.instance().getSharedPreferences("com.dianping.mapidebugagent", 0);
        }
        return prefs;
    }

    public static void putValue(String key, String value) {
        prefs = getPrefs();
        prefs.edit().putString(key, value).apply();
    }

    public static String getValue(String key) {
        // A key that was never stored returns "", not null.
        return getPrefs().getString(key, "");
    }
}
