/*
 * Process-wide singleton that owns a single PageLoadTimer for the page that is current when
 * start() first runs. release() stops that timer and drops the instance, so the next getInstance()
 * builds a fresh one.
 */
package com.meituan.android.common.performance.statistics.pageload;

import com.meituan.android.common.performance.PerformanceMonitor;

public class StatisticsManager {
    
    private static volatile StatisticsManager instance;

    private boolean started;
    private volatile PageLoadTimer timer;
    
    public static StatisticsManager getInstance() {
        if (instance == null) {
            // Locks the TimerRegistry class monitor, the same lock that TimerRegistry.getInstance
            // uses.
            synchronized (TimerRegistry.class) {
                if (instance == null) {
                    instance = new StatisticsManager();
                }
            }
        }
        return instance;
    }
    
    public static void release() {
        try {
            // getInstance never returns null and creates an instance if none exists, so release
            // always has one to clear.
            StatisticsManager manager = StatisticsManager.getInstance();
            if (manager != null) {
                manager.started = false;
                if (manager.timer != null) {
                    manager.timer.stop();
                    manager.timer = null;
                }
            }
            instance = null;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }
    
    public void start() {
        try {
            this.started = true;
            // Later start calls keep the existing timer and its page name, even if the current
            // page has changed since.
            if (this.timer == null) {
                timer = new PageLoadTimer(PageNameHolder.getCurrentPage());
                timer.start();
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }
}
