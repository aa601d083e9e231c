package com.meituan.android.common.performance.report;

import com.meituan.android.common.performance.cache.Queue2;
import com.meituan.android.common.performance.statistics.StatisticsPayload;

import java.util.Map;

/**
 * 数据上报接口
 */
public interface Reporter {
    /**
     * 上报数据
     */
    void report(final Map<String, Queue2<StatisticsPayload>> queues);

    /**
     * 存储数据
     *
     * @param immediate true立刻存储， false延迟存储
     */
    void save(final Map<String, Queue2<StatisticsPayload>> queues, boolean immediate);

    /**
     * 刷数据
     */
    void flush();
}
