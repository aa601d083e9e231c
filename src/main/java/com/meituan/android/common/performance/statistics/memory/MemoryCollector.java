/*
 * Samples the app's used heap on a schedule and saves each sample under the "memory" storage
 * category. startSampling raises the collecting flag and registers this object with the shared
 * TaskMonitor; stopSampling lowers the flag and removes it again. Each execute call decides
 * whether to save a sample, based on the time since the config was loaded. Sampling also ends on
 * its own, by clearing the flag, once the config disables it or 121 s have passed. Every method
 * catches Throwable, reports it and returns a fallback instead of throwing.
 */
package com.meituan.android.common.performance.statistics.memory;

import com.meituan.android.common.performance.PerformanceMonitor;
import com.meituan.android.common.performance.config.ConfigManager;
import com.meituan.android.common.performance.monitor.TaskMonitor;
import com.meituan.android.common.performance.statistics.BaseMonitor;

public class MemoryCollector extends BaseMonitor implements TaskMonitor.Pollable {

    private MemoryUsage usage = new MemoryUsage();
    /**
     * Volatile so that a write on one thread, such as execute turning sampling off, is seen by a
     * later read on another thread in isSampling or shouldKeep.
     */
    private volatile boolean collecting = false;

    @Override
    public void start(){
        try {
            super.start();
            // Samples saved later through storage are filed under this category.
            storage.setCategory("memory");
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    @Override
    public boolean isSampling() {
        boolean result;
        try {
            result = collecting;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
            result = Boolean.FALSE;
        }
        return result;
    }

    @Override
    public boolean startSampling() {
        boolean result;
        try {
            // The flag is raised before the task is registered, so the first execute already sees
            // collecting as true.
            collecting = true;
            TaskMonitor monitor = TaskMonitor.getInstance();
            monitor.addTask(this);
            monitor.start();
            result = true;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
            result = Boolean.FALSE;
        }
        return result;
    }

    @Override
    public boolean stopSampling() {
        boolean result;
        try {
            collecting = false;
            TaskMonitor monitor = TaskMonitor.getInstance();
            monitor.removeTask(this);
            monitor.stopIfEmpty();
            result = true;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
            result = Boolean.FALSE;
        }
        return result;
    }

    private void saveEntity(long sessionDuration, long memoryUsage) {
        try {
            MemoryEntity entity = new MemoryEntity();
            entity.setOffset(sessionDuration);
            entity.setMemory(memoryUsage);
            storage.save(entity);
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    @Override
    public boolean execute() {
        boolean result;
        try {
            result = false;
            // Until the config is loaded, execute does nothing and returns false without touching
            // the flag, so later polls try again.
            if (collecting && ConfigManager.getInstance().isLoaded()) {
                if (!ConfigManager.getInstance().isEnabled()
                        || !ConfigManager.getInstance().getSwitches().isMemory()) {
                    // A disabled config or a switched-off memory switch ends sampling by clearing
                    // the flag, which shouldKeep then reports.
                    collecting = false;
                    return result;
                }
                long sessionBeginTime = ConfigManager.getInstance().getLoadTime();
                long currentTime = System.currentTimeMillis();
                // The offset is measured from the config load time, not from startSampling, so a
                // late resume can start in a later band or already be past the cutoff.
                long sessionDuration = currentTime - sessionBeginTime;
                long memory = memoryDelta();
                // 前 1 秒采一次，31 秒内每 3 秒采一次，之后每 10 秒采一次，超过 121 秒停止
                if (sessionDuration > 121000) {
                    // Past 121000 ms the flag is cleared and false is returned, which ends
                    // sampling.
                    collecting = false;
                } else if (sessionDuration <= 1000) {
                    saveEntity(0,memory);
                    result = true;
                } else {
                    // Whole seconds decide the sample. For example, 9400 ms gives 9, a multiple of
                    // 3, so offset 9000 is saved. 7500 ms gives 7, so nothing is saved. After 31
                    // s, 50200 ms gives 50 and saves offset 50000. Every poll that falls in a
                    // qualifying second saves, so the same offset can be stored more than once.
                    long seconds = sessionDuration / 1000;
                    if (sessionDuration <= 31000) {
                        if (seconds % 3 == 0) {
                            saveEntity(seconds * 1000, memory);
                        }
                    } else if (seconds % 10 == 0) {
                        saveEntity(seconds * 1000, memory);
                    }
                    // True is returned anywhere inside the window, even when this poll's second
                    // did not qualify and nothing was saved.
                    result = true;
                }
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
            result = Boolean.FALSE;
        }
        return result;
    }

    @Override
    public boolean shouldKeep() {
        boolean result;
        try {
            result = collecting;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
            result = Boolean.FALSE;
        }
        return result;
    }

    /**
     * Returns the current used heap in KiB from MemoryUsage, not a difference between samples; 0
     * if that read throws.
     */
    protected long memoryDelta() {
        long result;
        try {
            result = usage.usedMemory();
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
            result = Long.valueOf("0");
        }
        return result;
    }
}
