/*
 * A Flusher that hands out named statistics queues, reports them all and drops queues by name.
 */
package com.meituan.android.common.performance.cache;

import com.meituan.android.common.performance.statistics.StatisticsPayload;

public interface CacheManager extends Flusher {

    Queue2<StatisticsPayload> getQueue(String name);

    void reportAll();

    void remove(String name);
}
