/*
 * Binds each statistics subclass to its own cached upload queue, keyed by the runtime class name.
 */
package com.meituan.android.common.performance.statistics;

import com.meituan.android.common.performance.cache.CacheManagerHolder;
import com.meituan.android.common.performance.cache.Queue2;

public class BaseStatistics {
    protected Queue2<StatisticsPayload> handle;
    public void start() {
        // handle stays null until start runs, and stop removes the queue by the same tag.
        handle = CacheManagerHolder.getInstance().getQueue(getTag());
        handle.setGroup(getTag());
        handle.setName("http://report.example/api/collect");
        // The queue is labelled with its tag, targeted at the collect endpoint, and given a count
        // of 10.
        handle.setCount(10);
    }

    public void stop() {
        CacheManagerHolder.getInstance().removeQueue(getTag());
    }

    public String getTag() {
        return getClass().getName();
    }
}
