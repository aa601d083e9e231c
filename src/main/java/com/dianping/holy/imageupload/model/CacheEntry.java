/*
 * Cached upload URL with a version and a lifetime; createdAt is stamped in milliseconds at
 * construction.
 */
package com.dianping.holy.imageupload.model;

import android.text.TextUtils;

/**
 * Cache数据模型
 */
public class CacheEntry {

    public String url;
    public long version;
    public long maxAge;
    public long createdAt;

    public CacheEntry(String url, long version, long maxAge) {
        this.url = url;
        this.version = version;
        this.maxAge = maxAge;
        this.createdAt = System.currentTimeMillis();
    }

    public boolean isValid() {
        // Demands 30 seconds of margin before expiry: with maxAge 60000, an entry stops being
        // valid 30000 ms after it was created.
        return !TextUtils.isEmpty(url) && version > 0 && maxAge > 0 && System.currentTimeMillis() + 30000 < createdAt + maxAge;
    }

    public boolean isNewerThan(final CacheEntry other) {
        return other == null || this.version > other.version;
    }
}
