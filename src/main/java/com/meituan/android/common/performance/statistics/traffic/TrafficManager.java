/*
 * Singleton front end for TrafficCollector. start creates and starts a collector. startSession
 * queues a baseline reset followed by the new page name, and endSession queues a report. Both are
 * ignored until start has set started. The static stop stops the collector and clears the
 * singleton, so the next getInstance gives a fresh, unstarted manager.
 */
package com.meituan.android.common.performance.statistics.traffic;

import com.meituan.android.common.performance.PerformanceMonitor;

public class TrafficManager {
    private static volatile TrafficManager instance = null;

    private TrafficCollector collector;
    private boolean started = false;

    public static TrafficManager getInstance() {
        if (instance == null) {
            synchronized (TrafficManager.class) {
                if (instance == null) {
                    instance = new TrafficManager();
                }
            }
        }
        return instance;
    }

    public static void stop() {
        try {
            if (instance != null) {
                instance.started = false;
                if (instance.collector != null) {
                    instance.collector.stop();
                }
            }
            // The singleton is cleared even when there was no instance or collector to stop.
            instance = null;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public void start() {
        try {
            // Each start builds a new collector and replaces any earlier reference.
            collector = new TrafficCollector();
            collector.start();
            started = true;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public void startSession(String sessionName) {
        try {
            if (started && collector != null) {
                // The reset is queued before the name change, so the looper first sets the new
                // baselines and then the page name that the report at endSession will use.
                collector.startSampling();
                collector.setSessionName(sessionName);
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public void endSession() {
        try {
            if (started && collector != null) {
                // The report is built on the looper from the baselines and name set by the last
                // startSession.
                collector.stopSampling();
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

}
