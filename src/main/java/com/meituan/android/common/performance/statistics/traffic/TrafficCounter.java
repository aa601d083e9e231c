/*
 * Reads this process's total received plus sent bytes from TrafficStats, looked up by its uid. The
 * figures are cumulative counters, so callers subtract baselines to get the traffic for an
 * interval. 0 signals a failed read and TrafficStats.UNSUPPORTED an unsupported one.
 */
package com.meituan.android.common.performance.statistics.traffic;

import android.net.TrafficStats;

import com.meituan.android.common.performance.PerformanceMonitor;

public class TrafficCounter {
    private int uid;

    public TrafficCounter() {
        uid = getUid();
    }

    public int getUid() {
        int result;
        try {
            result = android.os.Process.myUid();
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
            result = Integer.valueOf("0");
        }
        return result;
    }

    public long getTotalBytes() {
        long result;
        try {
            long total;
            // 0 is what getUid returns on failure, so the uid is fetched again on each read until
            // a real one is obtained; -1 is retried as well.
            if (uid == 0 || uid == -1) {
                uid = getUid();
            }
            final long rx = TrafficStats.getUidRxBytes(uid);
            final long tx = TrafficStats.getUidTxBytes(uid);
            // If either direction is unsupported, the sum would be meaningless, so UNSUPPORTED is
            // returned as it is; the collectors only act on a positive total.
            if (rx == TrafficStats.UNSUPPORTED || tx == TrafficStats.UNSUPPORTED) {
                total = TrafficStats.UNSUPPORTED;
            } else {
                total = rx + tx;
            }
            result = total;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
            result = Long.valueOf("0");
        }
        return result;
    }

}
