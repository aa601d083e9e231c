/*
 * Stand-in for the maker's cache library (com.dianping.cache): the per-user cache, kept in the same
 * process-long store as LocalCache, under the user's group.
 */
package com.dianping.cache;

import android.os.Parcelable;

public class CacheManager {
    private static final CacheManager instance = new CacheManager();

    public static CacheManager getInstance() {
        return instance;
    }

    public void put(String userKey, String key, Parcelable value, long timeToLive) {
        LocalCache.getInstance().put(userKey, userKey + "/" + key, value, timeToLive, false);
    }
}
