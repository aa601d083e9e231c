/*
 * Lazily created singleton that owns one MemoryCollector and maps lifecycle calls onto it. start
 * prepares the collector, resume begins sampling, and stop ends sampling, stops the collector and
 * drops the singleton. stopIfInactive calls stop only when the memory switch is off. getInstance
 * uses double-checked locking on a volatile field, so at most one instance is built at a time.
 */
package com.meituan.android.common.performance.statistics.memory;

import com.meituan.android.common.performance.PerformanceMonitor;
import com.meituan.android.common.performance.config.ConfigManager;

public class MemoryManager {
    private static volatile MemoryManager instance = null;

    MemoryCollector collector = new MemoryCollector();
    private boolean started = false;

    public static MemoryManager getInstance() {
        if (instance == null) {
            synchronized (MemoryManager.class) {
                if (instance == null) {
                    instance = new MemoryManager();
                }
            }
        }
        return instance;
    }

    public void start() {
        try {
            collector.start();
            started = true;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public void resume() {
        try {
            collector.startSampling();
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public void stop() {
        try {
            collector.stopSampling();
            collector.stop();
            started = false;
            // Clearing the singleton means the next getInstance builds a new manager with a new
            // collector; code still holding the old reference keeps pointing at the stopped
            // collector.
            instance = null;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public void stopIfInactive() {
        try {
            // Only the memory switch is checked here; execute in the collector also checks the
            // overall enabled flag.
            if (!ConfigManager.getInstance().getSwitches().isMemory()) {
                stop();
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    /**
     * started and collector are both set fresh here, so each new manager owns its own collector.
     */
    public MemoryManager() {
        this.started = false;
        this.collector = new MemoryCollector();
    }
}
