/*
 * Lazily creates one shared CacheManagerImpl using double-checked locking; the volatile field
 * makes the fully built instance visible to other threads.
 */
package com.meituan.android.common.performance.cache;

public class CacheManagerHolder {
    private static volatile CacheManager instance;

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManagerHolder.class) {
                if (instance == null) {
                    instance = new CacheManagerImpl();
                }
            }
        }
        return instance;
    }
}
