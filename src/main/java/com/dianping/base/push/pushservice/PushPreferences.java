/*
 * Wraps named SharedPreferences in instances cached per name. The cache holds weak references, so
 * an instance no longer used elsewhere can be collected and rebuilt on the next request.
 */
package com.dianping.base.push.pushservice;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class PushPreferences {

    /**
     * Initial capacity 2 with load factor 1 suits the few names used. Entries are never removed,
     * and a collected instance leaves a cleared reference behind.
     */
    private static final Map<String, WeakReference<PushPreferences>> instances = new HashMap<String, WeakReference<PushPreferences>>(2, 1);
    private SharedPreferences prefs;

    public static PushPreferences getInstance(Context context) {
        return getNamedInstance(context, "dppushservice");
    }

    public static PushPreferences getNamedInstance(Context context, String name) {
        PushPreferences localInstance = null;
        // The lock makes the lookup and the insert one step, so concurrent callers for one name
        // share an instance while it stays reachable.
        synchronized (PushPreferences.class) {
            if (instances.containsKey(name) && instances.get(name) != null) {
                localInstance = instances.get(name).get();
            }
            // Covers both an absent name and a reference the collector has cleared; either way a
            // fresh wrapper replaces the entry.
            if (localInstance == null) {
                localInstance = new PushPreferences(context, name);
                instances.put(name, new WeakReference<PushPreferences>(localInstance));
            }
            return localInstance;
        }
    }

    private PushPreferences(Context context, String name) {
        // MODE_PRIVATE limits the file to this app's user id.
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(final String key, final int value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the value even before the write finishes.
        prefs.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(final String key, final boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(final String key, final long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public String getString(final String key, final String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(final String key, final String value) {
        prefs.edit().putString(key, value).apply();
    }


    public void remove(final String key) {
        prefs.edit().remove(key).apply();
    }

}
