package com.meituan.android.common.performance.collect;

/**
 * Identity accessors plus release(); each implementation decides what release frees. LogCollector
 * holds each source under getKey() and uploads what drain() or snapshot() returns under getType().
 */
public interface Lifecycle {
    String getId();

    String getTag();

    String getName();

    String getVersion();

    void release();

    String getKey();

    String getType();

    String drain();

    String snapshot();

    void clear();
}
