/*
 * Holds one process-wide manager that owns a CustomMonitor, tracks whether start has run and
 * forwards custom reports to that monitor. getInstance builds the manager lazily, and reset drops
 * it so the next call makes a new manager with a new monitor.
 */
package com.meituan.android.common.performance.statistics.custom;

import com.meituan.android.common.performance.PerformanceMonitor;

import java.util.Map;

public class CustomManager {

    private boolean started;

    private CustomMonitor monitor = new CustomMonitor();

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built manager to
     * other threads.
     */
    private static volatile CustomManager instance;

    public static CustomManager getInstance() {
        if (instance == null) {
            synchronized (CustomManager.class) {
                if (instance == null) {
                    instance = new CustomManager();
                }
            }
        }
        return instance;
    }

    public static void reset() {
        try {
            CustomManager current = instance;
            if (current != null) {
                current.started = false;
            }
            instance = null;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public void start() {
        try {
            monitor.start();
            // CustomMonitor.start catches its own errors, so this flag becomes true even if that
            // start failed.
            started = true;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public boolean isStarted() {
        try {
            return started;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
        return false;
    }

    public void report(String type, Map<String, Object> metrics, Map<String, Object> tags) {
        try {
            // Forwarded whether or not start was called; the monitor decides which reports to
            // drop.
            monitor.report(type, metrics, tags);
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }
}
