/*
 * Stand-in for the maker's cache library (com.dianping.cache): keeps Parcelable values by group and
 * key for as long as their time to live, as marshalled copies, for the life of the process.
 */
package com.dianping.cache;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class LocalCache {
    private static final LocalCache instance = new LocalCache();

    private static class Entry {
        final byte[] data;
        final long savedAt;

        Entry(byte[] data) {
            this.data = data;
            this.savedAt = System.currentTimeMillis();
        }
    }

    private final Map<String, Entry> entries = new HashMap<String, Entry>();

    public static LocalCache getInstance() {
        return instance;
    }

    /** Keeps a copy of value; a later get with a time to live sees it only while it is younger. */
    public synchronized void put(String group, String key, Parcelable value, long timeToLive, boolean encrypt) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            entries.put(key, new Entry(parcel.marshall()));
        } finally {
            parcel.recycle();
        }
    }

    public synchronized <T> T get(String group, String key, long timeToLive, boolean encrypt, Parcelable.Creator<T> creator) {
        Entry entry = entries.get(key);
        if (entry == null || System.currentTimeMillis() - entry.savedAt > timeToLive) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(entry.data, 0, entry.data.length);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    public synchronized void remove(String key) {
        entries.remove(key);
    }
}
