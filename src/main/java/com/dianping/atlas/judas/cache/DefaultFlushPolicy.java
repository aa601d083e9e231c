package com.dianping.atlas.judas.cache;

import com.dianping.atlas.judas.api.ReportOptions;

/**
 * Defaults used when the report service supplies no options. DataCache.enqueue shows how each
 * value is applied.
 */
public class DefaultFlushPolicy implements ReportOptions {

    // Flush once the cache holds at least 30 entries.
    @Override
    public boolean isAllowed(int cacheSize) {
        return cacheSize >= 30;
    }

    // Delay in milliseconds before a pending flush runs.
    @Override
    public int getMaxBatchSize() {
        return 15000;
    }

    // Cache size at which all cached entries are dropped.
    @Override
    public int getTimeout() {
        return 2000;
    }
}
