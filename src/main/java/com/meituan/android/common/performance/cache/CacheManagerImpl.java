/*
 * Keeps one in-memory statistics queue per page path and reports on a timer. The constructor
 * starts a single-thread scheduler and registers this object for foreground and background events.
 * After a first 60-second delay, and every 60 seconds after that, the scheduler reports pages,
 * reports everything and runs the periodic task. Queues created here use this object as their
 * sink, so their flush calls land in the flush methods below, and flush(boolean) hands the whole
 * map to the reporter.
 */
package com.meituan.android.common.performance.cache;

import com.meituan.android.common.performance.PerformanceMonitor;
import com.meituan.android.common.performance.config.ConfigManager;
import com.meituan.android.common.performance.periodic.PeriodicTask;
import com.meituan.android.common.performance.report.ReporterHolder;
import com.meituan.android.common.performance.statistics.StatisticsPayload;
import com.meituan.android.common.performance.utils.ActivityTracker;
import com.meituan.android.common.performance.utils.ApplicationSwitchMonitor;
import com.meituan.android.common.performance.utils.DebugLog;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class CacheManagerImpl implements CacheManager, ApplicationSwitchMonitor {

    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    private ConcurrentHashMap<String, Queue2<StatisticsPayload>> pageCaches = new ConcurrentHashMap<>();

    private long backgroundTime = 0L;

    public CacheManagerImpl() {
        //每分钟汇报
        ReporterHolder.getInstance();

        executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // A RuntimeException in one run is caught and logged here, because an exception
                // escaping a fixed-rate task would cancel all of its later runs.
                try {
                    reportPages();
                    reportAll();
                    PeriodicTask.getInstance().run(PerformanceMonitor.getContext());
                } catch (RuntimeException e) {
                    DebugLog.debug("PerformanceManager", "定时上报异常: " + e);
                }
            }
        }, 60, 60, TimeUnit.SECONDS);
        DebugLog.debug("PerformanceManager", "启动1分钟定时上报");
        ActivityTracker.getInstance().addMonitor(this);
    }

    @Override
    public Queue2<StatisticsPayload> getQueue(String path) {
        Queue2<StatisticsPayload> result = pageCaches.get(path);
        if (result != null) {
            return result;
        }
        MemoryQueue<StatisticsPayload> memoryQueue = new MemoryQueue<StatisticsPayload>(this);
        // putIfAbsent settles a race between two callers creating the same path: the loser's new
        // queue is dropped and the stored one is returned.
        result = pageCaches.putIfAbsent(path, memoryQueue);
        return result != null ? result : memoryQueue;
    }

    private void clearAll() {
        Collection<Queue2<StatisticsPayload>> values = pageCaches.values();
        for (Queue2<StatisticsPayload> queue : values) {
            queue.clear();
        }
    }

    @Override
    public void remove(String path) {
        pageCaches.remove(path);
    }

    @Override
    public void flush() {
        //Queue.flush 不会被调用
    }

    @Override
    public void flush(boolean fromTimer) {
        ReporterHolder.getInstance().flush(pageCaches, fromTimer);
    }

    @Override
    public void applicationEnterForeground() {
        // Zero means the app has not gone to the background yet, so nothing is cleared.
        if (backgroundTime == 0L) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Queued data is dropped after more than 60 seconds in the background; for example,
        // returning after 61,000 ms clears every queue, while returning after 59,000 ms keeps
        // them.
        if (currentTimeMillis - backgroundTime > 60000) {
            clearAll();
        }
    }

    @Override
    public void applicationEnterBackground() {
        backgroundTime = System.currentTimeMillis();
    }

    @Override
    public void reportAll() {
        ReporterHolder.getInstance().reportAll();
    }

    private void reportPages() {
        if (ConfigManager.getInstance().isLoaded()) {
            ReporterHolder.getInstance().reportPages(pageCaches);
        }

    }
}
