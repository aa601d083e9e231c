/*
 * Keeps one process-wide FpsMonitor2 and forwards lifecycle calls to it, catching every Throwable
 * and passing it to PerformanceMonitor.reportException. start() must run first: it creates the
 * monitor and sets started, and until then resume, pause, startPage and stop do nothing. resume
 * begins frame sampling, startPage labels the page and flushes the stats gathered so far, pause
 * sends command 7, which sets the monitor's scrolling flag, and stop sends 8, which clears it.
 * release() drops the singleton, so the next getInstance() builds a fresh manager.
 */
package com.meituan.android.common.performance.statistics.fps;

import android.text.TextUtils;

import com.meituan.android.common.performance.PerformanceMonitor;

public class FpsManager {
    private static volatile FpsManager instance;
    private FpsMonitor2 fpsMonitor;
    private boolean started;

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to threads
     * that skip the synchronized block.
     */
    public static FpsManager getInstance() {
        if (instance == null) {
            synchronized (FpsManager.class) {
                if (instance == null) {
                    instance = new FpsManager();
                }
            }
        }
        return instance;
    }

    public static void release() {
        try {
            if (instance != null) {
                instance.started = false;
                if (instance.fpsMonitor != null) {
                    instance.fpsMonitor.release();
                }
            }
            // Cleared even when no instance existed, so the next getInstance() returns a new
            // manager with started false.
            instance = null;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public void start() {
        try {
            FpsMonitor.getInstance();
            fpsMonitor = new FpsMonitor2();
            fpsMonitor.start();
            // Set only after the monitor is created and started without throwing, so the
            // forwarding methods stay no-ops if that fails.
            started = true;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public void resume() {
        try {
            if (started && fpsMonitor != null) {
                fpsMonitor.startScroll();
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public void pause() {
        try {
            if (started && fpsMonitor != null) {
                // The monitor handles code 7 as MSG_START_SCROLL_ALL, so frames after this also
                // feed its scroll-only counters.
                fpsMonitor.sendCommand(7);
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    /**
     * @param pageName 页面名字
     */
    public void startPage(String pageName, String source) {
        try {
            if (started && fpsMonitor != null) {
                fpsMonitor.setPage(pageName);
                if (!TextUtils.isEmpty(source)) {
                    fpsMonitor.setSource(source);
                }
                // setPage and setSource post to the same handler before this stop message, so the
                // flush it triggers runs after pageName and pageId have already been replaced.
                fpsMonitor.stopScroll();
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public void stop() {
        try {
            if (started && fpsMonitor != null) {
                // Code 8 is MSG_STOP_SCROLL_ALL in the monitor and clears the scrolling flag.
                fpsMonitor.sendCommand(8);
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }
}
