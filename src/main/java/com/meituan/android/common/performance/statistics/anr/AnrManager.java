/*
 * Lazily creates one shared manager and forwards initialize and start to its single AnrMonitor,
 * reporting any Throwable to PerformanceMonitor instead of throwing. Call initialize before start,
 * because the monitor ignores start until initialization succeeds.
 */
package com.meituan.android.common.performance.statistics.anr;

import com.meituan.android.common.performance.PerformanceMonitor;

public class AnrManager {
    /**
     * Volatile so that double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile AnrManager instance;
    private AnrMonitor anrMonitor = new AnrMonitor();

    public static AnrManager getInstance() {
        if (instance == null) {
            synchronized (AnrManager.class) {
                // The second check under the lock stops two racing threads from each creating a
                // manager.
                if (instance == null) {
                    instance = new AnrManager();
                }
            }
        }
        return instance;
    }

    public void initialize() {
        try {
            if (anrMonitor != null) {
                anrMonitor.initialize();
            }
        } catch (Throwable throwable) {
            PerformanceMonitor.reportException(throwable, "perf", false);
        }
    }

    public void start() {
        try {
            if (anrMonitor != null) {
                anrMonitor.startMonitor();
            }
        } catch (Throwable throwable) {
            PerformanceMonitor.reportException(throwable, "perf", false);
        }
    }
}
