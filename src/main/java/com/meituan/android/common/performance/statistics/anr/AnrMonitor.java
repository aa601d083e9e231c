/*
 * Detects ANRs by pairing a Watchdog, which reports back through onAnr, with a TraceObserver
 * watching a trace location chosen by SDK level. initialize builds the Snare client, the watchdog
 * and the observer, then sets initialized. startMonitor and stopMonitor act only after that, so
 * calling them first returns false. An incoming record is offered to the shared Snare handler with
 * the main thread, and it is saved to AnrStore only when there is no handler or the handler
 * accepts it. Every entry point catches Throwable and reports it.
 */
package com.meituan.android.common.performance.statistics.anr;

import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.meituan.android.common.performance.PerformanceMonitor;
import com.meituan.android.common.performance.statistics.BaseMonitor;
import com.meituan.snare.SnareCallback;
import com.meituan.snare.SnareClient;
import com.meituan.snare.SnareHandler;
import com.meituan.snare.SnareReport;

import java.io.File;
import java.io.FilenameFilter;

public class AnrMonitor extends BaseMonitor implements Watchdog.Listener {
    private String tracePath;
    private Watchdog watchdog;
    private TraceObserver observer;
    /**
     * Stays false until initialize gets a non-null context, and it gates both startMonitor and
     * stopMonitor.
     */
    private boolean initialized = false;
    private SnareClient snareDetector;

    @Override
    public void initialize() {
        try {
            super.initialize();

            AnrStore.setTag("anr");
            AnrStore.setEnabled(true);

            Context context = PerformanceMonitor.getContext();
            // With a null context nothing is built and initialized stays false, so initialize can
            // be called again later.
            if (context != null) {
                SnareClient.Builder builder = new SnareClient.Builder(context, new SnareCallback() {
                    @Override
                    public void onReport(SnareReport report) {
                    }
                });
                builder.setTag("performance");
                builder.setHandler(PerformanceMonitor.getSnareHandler());
                snareDetector = builder.build();

                // This is set before the watchdog and observer are built. If their construction
                // throws, start still runs with whichever parts are non-null.
                initialized = true;

                // The null checks let a repeated initialize reuse the existing watchdog and
                // observer, while a new Snare client is built on each call.
                if (watchdog == null) {
                    watchdog = new Watchdog(5000, context);
                    watchdog.setListener(this);
                }
                if (observer == null) {
                    // The path is resolved first because the observer is constructed with it.
                    resolveTracePath();
                    observer = new TraceObserver(watchdog, tracePath, 8);
                }
            }
        } catch (Throwable throwable) {
            PerformanceMonitor.reportException(throwable, "perf", false);
        }
    }

    private void resolveTracePath() {
        try {
            // On Marshmallow and later, only the single traces file is watched.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                tracePath = "/data/anr/traces.txt";
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // /proc 下存在 mtk_ 开头的条目时，监听整个 /data/anr/ 目录
                File[] files = new File("/proc/").listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        try {
                            // Lowercasing makes an uppercase MTK_ prefix match too. A name that
                            // throws is reported and skipped.
                            return name.toLowerCase().startsWith("mtk_");
                        } catch (Throwable e) {
                            PerformanceMonitor.reportException(e, "perf", false);
                        }
                        return false;
                    }
                });
                // listFiles returns null when /proc cannot be listed, which falls through to the
                // single-file path.
                if (files != null && files.length > 0) {
                    tracePath = "/data/anr/";
                } else {
                    tracePath = "/data/anr/traces.txt";
                }
            } else {
                // Below Lollipop, the whole directory is watched.
                tracePath = "/data/anr/";
            }
        } catch (Throwable throwable) {
            PerformanceMonitor.reportException(throwable, "perf", false);
        }
    }

    @Override
    public boolean startMonitor() {
        boolean result = false;
        try {
            if (initialized) {
                if (watchdog != null) {
                    watchdog.start();
                }
                if (observer != null) {
                    observer.startWatching();
                }
                result = true;
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
            result = false;
        }
        return result;
    }

    @Override
    public boolean stopMonitor() {
        boolean result = false;
        try {
            if (initialized) {
                if (watchdog != null) {
                    watchdog.setEnabled(false);
                }
                if (observer != null) {
                    observer.stopWatching();
                }
                // The result is true whenever the monitor is initialized and nothing threw, even
                // if the watchdog or observer is null.
                result = true;
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
            result = false;
        }
        return result;
    }

    @Override
    public void onAnr(AnrRecord record) {
        try {
            if (record != null) {
                SnareHandler handler = PerformanceMonitor.getSnareHandler();
                Thread thread = Looper.getMainLooper().getThread();
                // The record's message is wrapped in a Throwable and paired with the main looper's
                // thread, because the handler takes a thread and a Throwable.
                Throwable throwable = new Throwable(record.getMessage());
                // Short-circuit: with no handler the record is always saved, and otherwise only
                // when handle returns true.
                if (handler == null || handler.handle(3, thread, throwable, snareDetector)) {
                    AnrStore.save(record);
                    // The flag is set after save, so it is not set if save throws.
                    AnrStore.setSaved(true);
                }
            }
        } catch (Throwable throwable) {
            PerformanceMonitor.reportException(throwable, "perf", false);
        }
    }
}
