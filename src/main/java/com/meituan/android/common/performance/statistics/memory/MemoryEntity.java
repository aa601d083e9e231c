/*
 * Holds one memory sample and turns it into a "timer" JSON payload, with the used memory as the
 * mobile.memory metric and the elapsed offset as a tag.
 */
package com.meituan.android.common.performance.statistics.memory;

import com.meituan.android.common.performance.PerformanceMonitor;
import com.meituan.android.common.performance.statistics.StatisticsPayload;
import com.meituan.android.common.performance.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class MemoryEntity extends StatisticsPayload {
    /**
     * Milliseconds since config load, already rounded to whole seconds by MemoryCollector, written
     * as the offset tag.
     */
    private long offset;
    /**
     * Used heap in KiB as read by MemoryUsage.
     */
    private long memory;

    public void setOffset(long offset) {
        try {
            this.offset = offset;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public void setMemory(long memory) {
        try {
            this.memory = memory;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }

    }

    @Override
    public JSONObject toJson() {
        JSONObject root = null;
        try {
            root = new JSONObject();
            try {
                root.put("type", "timer");
                JSONObject metrics = new JSONObject();
                metrics.put("mobile.memory", memory);
                JSONObject tags = new JSONObject();
                tags.put("offset", offset);
                root.put("metrics", metrics);
                root.put("tags", tags);
            } catch (JSONException e) {
                DebugLog.error("MemoryEntity", "MemoryEntity - toJson :" + e.getMessage(), e);
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
            root = null;
        }
        return root;
    }
}
