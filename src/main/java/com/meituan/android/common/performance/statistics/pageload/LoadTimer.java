/*
 * Measures one page's load time and hands it to the inherited reporter as a PageLoadRecord.
 * start() registers the "loadTime" metric, startTiming() stamps the start, markLoaded() stamps the
 * first finish, and stopTiming() turns those stamps into a record and resets them. Each method
 * catches every Throwable and passes it to PerformanceMonitor, so a failing call never reaches its
 * caller.
 */
package com.meituan.android.common.performance.statistics.pageload;

import com.meituan.android.common.performance.PerformanceMonitor;
import com.meituan.android.common.performance.statistics.BaseStatistics;

import java.util.ArrayList;

class LoadTimer extends BaseStatistics {

    protected String pageName;
    protected long startTime;
    protected long stopTime;
    private ArrayList<String> tags = new ArrayList<String>();
    /**
     * Set together with stopTime; report() reads it to compute the tload duration.
     */
    protected volatile long lastTime;

    public LoadTimer(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public void start() {
        try {
            super.start();
            reporter.register("loadTime");
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public void startTiming() {
        try {
            // Zeroing stopTime here is what lets markLoaded record a finish again for the new
            // measurement.
            this.startTime = System.currentTimeMillis();
            this.stopTime = 0;
            this.lastTime = 0;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public void stopTiming() {
        try {
            report();
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public void markLoaded() {
        try {
            // Only the first markLoaded after startTiming counts; later calls keep the earlier
            // stamp.
            if (this.stopTime == 0) {
                this.stopTime = System.currentTimeMillis();
                lastTime = this.stopTime;
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    // Builds a record from the measured durations and resets the timer once reported.
    private void report() {
        try {
            // A startTime of 0 means the timer was never started or has already reported, so a
            // repeated stopTiming does nothing.
            if (this.startTime != 0) {
                // Example: start 1000 and stop 1250 give 250; without markLoaded, stopTime is 0,
                // the difference is negative and is clamped to 0.
                long gloadTime = this.stopTime - this.startTime;
                if (gloadTime < 0)
                    gloadTime = 0;
                long tloadTime = this.lastTime - this.startTime;
                if (tloadTime < 0)
                    tloadTime = 0;
                // When both durations are 0, nothing is sent and the stamps are kept, so a later
                // markLoaded and stopTiming can still report.
                if (gloadTime != 0 || tloadTime != 0) {
                    PageLoadRecord record = new PageLoadRecord();
                    record.setPageName(pageName);
                    record.setGloadTime(gloadTime);
                    record.setTloadTime(tloadTime);
                    reporter.addRecord(record);
                    this.startTime = 0;
                    this.stopTime = 0;
                    this.lastTime = 0;
                    tags.clear();
                }
            }
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

}
