/*
 * Keeps a process-wide running total, which TrafficCollector subtracts from the app's network
 * bytes as image traffic. The total is only changed inside a handler bound to the main looper, so
 * updates are applied one at a time on the main thread, in the order their messages are handled.
 * getTotal simply reads the current value.
 */
package com.meituan.android.common.performance.statistics.traffic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meituan.android.common.performance.PerformanceMonitor;

class TrafficAccumulator {
    private static volatile TrafficAccumulator instance = null;
    private long total;
    /**
     * Binding to the main looper explicitly lets this singleton be created on any thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                // The message's what value is treated as a byte count, e.g. a message with what
                // 1500 raises the total by 1500.
                total += msg.what;
            } catch (Throwable e) {
                PerformanceMonitor.reportException(e, "perf", false);
            }
        }
    };

    public static TrafficAccumulator getInstance() {
        if (instance == null) {
            synchronized (TrafficAccumulator.class) {
                if (instance == null) {
                    instance = new TrafficAccumulator();
                }
            }
        }
        return instance;
    }

    public long getTotal() {
        long result;
        try {
            result = total;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
            result = Long.valueOf("0");
        }
        return result;
    }
}
