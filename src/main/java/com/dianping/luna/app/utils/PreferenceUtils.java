/*
 * Reads and writes string and int values in one SharedPreferences file, caching the handle in a
 * static field. setPrefsName switches files by changing the name and dropping the cache, so the
 * next getPrefs call opens the new file; it has to run before the reads and writes meant for that
 * file. Writes use commit, so they block until stored and return whether the write succeeded.
 */
package com.dianping.luna.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PreferenceUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Name of the file getPrefs opens; starts as the print settings file.
     */
    private static String printPrefsName = "com.dianping.luna.print";

    /**
     * Cached handle for printPrefsName; null before first use and again after the name changes.
     */
    private static SharedPreferences prefs;

    public static void setPrefsName(String prefsName) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{prefsName}, null, changeQuickRedirect, true, 376)) {
            PatchProxy.accessDispatchVoid(new Object[]{prefsName}, null, changeQuickRedirect, true, 376);
            return;
        }
        // Null, empty and unchanged names are ignored, so the cache survives a redundant call; for
        // example setPrefsName("") keeps the current file and handle.
        if (!TextUtils.isEmpty(prefsName) && !printPrefsName.equals(prefsName)) {
            printPrefsName = prefsName;
            // Dropping the cache makes getPrefs reopen with the new name on its next call.
            prefs = null;
        }
    }

    private static SharedPreferences getPrefs(Context context) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 377)) {
            return (SharedPreferences) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 377);
        }
        // The first context passed opens the file; later calls reuse the cached handle whatever
        // context they pass.
        if (prefs == null) {
            prefs = context.getSharedPreferences(printPrefsName, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static boolean putString(Context context, String key, String value) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, key, value}, null, changeQuickRedirect, true, 378)) {
            return (boolean)PatchProxy.accessDispatch(new Object[]{context, key, value}, null, changeQuickRedirect, true, 378);
        }
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread and returns false if the write failed.
        return editor.commit();
    }

    public static String getString(Context context, String key, String defValue) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, key, defValue}, null, changeQuickRedirect, true, 380)) {
            return (String)PatchProxy.accessDispatch(new Object[]{context, key, defValue}, null, changeQuickRedirect, true, 380);
        }
        return getPrefs(context).getString(key, defValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, key, value}, null, changeQuickRedirect, true, 384)) {
            return (boolean)PatchProxy.accessDispatch(new Object[]{context, key, value}, null, changeQuickRedirect, true, 384);
        }
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, key, defValue}, null, changeQuickRedirect, true, 386)) {
            return (int)PatchProxy.accessDispatch(new Object[]{context, key, defValue}, null, changeQuickRedirect, true, 386);
        }
        return getPrefs(context).getInt(key, defValue);
    }
}
