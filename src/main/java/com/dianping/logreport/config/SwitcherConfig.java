/*
 * Wraps the logreportswitcher.config SharedPreferences of LogManager's context to persist and read
 * the fetched config. When no context is available, writes are dropped and reads return their
 * default: 0, null or the supplied value.
 */
package com.dianping.logreport.config;

import android.content.SharedPreferences;

import com.dianping.logreport.LogManager;

public class SwitcherConfig {

    public static void putString(final String key, final String value) {
        SharedPreferences sp = getPrefs();
        if (sp != null) {
            // apply makes the value visible to getters immediately and writes it to disk
            // asynchronously.
            sp.edit().putString(key, value).apply();
        }
    }

    public static void putLong(final String key, final long value) {
        SharedPreferences sp = getPrefs();
        if (sp != null) {
            sp.edit().putLong(key, value).apply();
        }
    }

    public static void putBoolean(final String key, final boolean value) {
        SharedPreferences sp = getPrefs();
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    public static long getLong(final String s) {
        SharedPreferences sp = getPrefs();
        if (sp != null) {
            // 0 doubles as "never stored"; for example, config_modified_time_key reads 0 until the
            // first successful fetch.
            return sp.getLong(s, 0L);
        }
        return 0L;
    }

    public static long getLongOrDefault(final String s, long value) {
        SharedPreferences sp = getPrefs();
        if (sp != null) {
            return sp.getLong(s, value);
        }
        return value;
    }

    public static boolean getBooleanOrDefault(final String s, boolean value) {
        SharedPreferences sp = getPrefs();
        if (sp != null) {
            return sp.getBoolean(s, value);
        }
        return value;
    }

    public static String getString(final String s) {
        SharedPreferences sp = getPrefs();
        if (sp != null) {
            return sp.getString(s, null);
        }
        return null;
    }

    private static SharedPreferences getPrefs() {
        // The preferences are looked up again on each call and opened in private mode (0).
        return  LogManager.getInstance().getContext() == null ? null : LogManager.getInstance().getContext().getSharedPreferences("logreportswitcher.config", 0);
    }
}
