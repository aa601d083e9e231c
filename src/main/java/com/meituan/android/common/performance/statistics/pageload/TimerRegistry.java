/*
 * Keeps one LoadTimer per page name and drives it for outside callers. start() must run first so
 * that markLoadedOnMain has a main-thread Handler. startTimer, markLoadedOnMain and stopTimer each
 * look up or create the page's timer and forward to startTiming, markLoaded or stopTiming. The
 * registry is a double-checked singleton that release() tears down after flushing every timer.
 */
package com.meituan.android.common.performance.statistics.pageload;

import android.os.Handler;
import android.os.Looper;

import com.meituan.android.common.performance.PerformanceMonitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TimerRegistry {

    private static volatile TimerRegistry instance;

    private Handler handler;
    private boolean started;

    /**
     * Keyed by page name and shared by callers on different threads; a null key throws, and the
     * calling method catches and reports it.
     */
    private ConcurrentHashMap<String, LoadTimer> timers = new ConcurrentHashMap<String, LoadTimer>();

    public static TimerRegistry getInstance() {
        if (instance == null) {
            synchronized (TimerRegistry.class) {
                if (instance == null) {
                    instance = new TimerRegistry();
                }
            }
        }
        return instance;
    }

    public static void release() {
        try {
            TimerRegistry registry = TimerRegistry.getInstance();
            if (registry != null) {
                registry.started = false;
                LoadTimer timer = null;
                // Calls stopTiming on every timer so that pending measurements are reported before
                // the instance is dropped; stop() is then called only on the last timer visited.
                for (Map.Entry<String, LoadTimer> entry : registry.timers.entrySet()) {
                    timer = entry.getValue();
                    timer.stopTiming();
                }
                if (timer != null) {
                    timer.stop();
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
            // Bound to the main looper, so posted work runs on the UI thread whatever thread
            // called start.
            this.handler = new Handler(Looper.getMainLooper());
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

    public void startTimer(String pageName) {
        try {
            LoadTimer timer = getOrCreateTimer(pageName);
            timer.startTiming();
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public void markLoadedOnMain(final String pageName) {
        try {
            // Before start() the handler is null and the mark is silently dropped.
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LoadTimer timer = getOrCreateTimer(pageName);
                            timer.markLoaded();
                        } catch (Throwable e) {
                            PerformanceMonitor.reportException(e, "perf", false);
                        }
                    }
                });
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public void stopTimer(String pageName) {
        try {
            LoadTimer timer = this.getOrCreateTimer(pageName);
            timer.stopTiming();
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    /**
     * Creates and starts the timer, which registers its metric, before publishing it. putIfAbsent
     * returns any entry another thread stored first, and that entry is used, so callers share one
     * timer per page.
     */
    private LoadTimer getOrCreateTimer(String pageName) {
        try {
            LoadTimer timer = timers.get(pageName);
            if (timer == null) {
                LoadTimer value = new LoadTimer(pageName);
                value.start();
                timer = timers.putIfAbsent(pageName, value);
                if (timer == null) {
                    timer = value;
                }
            }
            return timer;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
            // Returning null makes the caller's next call throw, which its own catch reports.
            return null;
        }
    }
}
