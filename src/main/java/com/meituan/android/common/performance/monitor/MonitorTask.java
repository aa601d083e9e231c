/*
 * Marks a Runnable as started when it runs and exposes that flag through isStarted, reporting any
 * exception to PerformanceMonitor instead of letting it propagate.
 */
package com.meituan.android.common.performance.monitor;

import com.meituan.android.common.performance.PerformanceMonitor;

public class MonitorTask implements Runnable {

    protected boolean started = false;

    @Override
    public void run() {
        try {
            // Subclasses call super.run() first so that their loops see started as true.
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
            return Boolean.FALSE;
        }
    }
}
