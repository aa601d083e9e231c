/*
 * Reads JVM heap figures from Runtime and converts them from bytes to KiB with a right shift by
 * 10. usedMemory is the allocated heap minus its free part. Each method falls back to 0 when its
 * read throws.
 */
package com.meituan.android.common.performance.statistics.memory;

import com.meituan.android.common.performance.PerformanceMonitor;

public class MemoryUsage {
    public long totalMemory2() {
        long result;
        try {
            // The shift drops the remainder, e.g. 5000000 bytes becomes 4882 KiB.
            result = Runtime.getRuntime().totalMemory() >> 10;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
            result = Long.valueOf("0");
        }
        return result;
    }

    public long freeMemory2() {
        long result;
        try {
            result = Runtime.getRuntime().freeMemory() >> 10;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
            result = Long.valueOf("0");
        }
        return result;
    }

    public long usedMemory() {
        long result;
        try {
            Long total = totalMemory2();
            Long free = freeMemory2();
            // Each part falls back to 0 on its own failure before the subtraction.
            result = total - free;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
            result = Long.valueOf("0");
        }
        return result;
    }
}
