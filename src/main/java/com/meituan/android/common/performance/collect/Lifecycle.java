package com.meituan.android.common.performance.collect;

/**
 * Identity accessors plus release(); each implementation decides what release frees.
 */
public interface Lifecycle {
    String getId();

    String getTag();

    String getName();

    String getVersion();

    void release();
}
