package com.meituan.android.common.performance.statistics.custom;

import android.text.TextUtils;

import com.meituan.android.common.performance.PerformanceMonitor;
import com.meituan.android.common.performance.statistics.BaseMonitor;

import java.util.Map;

public class CustomMonitor extends BaseMonitor {

    @Override
    public void start() {
        try {
            super.start();
            // Runs only after super.start returns normally; if super.start throws, the category is
            // left unset and the error is reported.
            dispatcher.setCategory("Customize");
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    @Override
    public boolean isEnabled() {
        try {
            return super.isEnabled();
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
        return false;
    }

    @Override
    public boolean isRunning() {
        try {
            return super.isRunning();
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
        return false;

    }

    public void report(String type, Map<String, Object> metrics, Map<String, Object> tags) {
        try {
            send(type, metrics, tags);
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    private void send(String type, Map<String, Object> metrics, Map<String, Object> tags) {
        try {
            // A null or empty type, or null metrics, drops the report silently, while null tags
            // are allowed. The entity keeps the caller's maps by reference rather than copies.
            if (!TextUtils.isEmpty(type) && metrics != null) {
                final MetricsEntity metricsEntity = new MetricsEntity();
                metricsEntity.setType(type);
                metricsEntity.setMetrics(metrics);
                metricsEntity.setTags(tags);
                dispatcher.addEntity(metricsEntity);
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }
}
