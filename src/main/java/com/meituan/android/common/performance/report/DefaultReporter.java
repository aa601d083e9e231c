/*
 * Turns named Queue2 queues into ReportBatch objects and passes them to a ReportStore. report
 * drains the queues not flagged isEnabled or isActive on one background thread, converts each
 * payload to JSON and stores the batches grouped by queue name. save drains the flagged queues on
 * the caller's thread and keeps the crash and ANR payload objects unconverted for writeBatches.
 * flush forwards to the store, and errors in report and flush go to
 * PerformanceMonitor.reportException instead of propagating.
 */
package com.meituan.android.common.performance.report;

import com.meituan.android.common.performance.PerformanceMonitor;
import com.meituan.android.common.performance.cache.Queue2;
import com.meituan.android.common.performance.collect.ReportStore;
import com.meituan.android.common.performance.statistics.StatisticsPayload;
import com.meituan.android.common.performance.utils.DebugLog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DefaultReporter implements Reporter {

    /**
     * A single worker, so report jobs run one at a time in submission order. Once the executor is
     * shut down, report does nothing.
     */
    private ExecutorService executor;

    private ReportStore sender = new ReportStore();

    public DefaultReporter() {
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * 上报数据
     */
    @Override
    public void report(final Map<String, Queue2<StatisticsPayload>> queues) {
        try {
            if (executor == null || executor.isShutdown()) {
                return;
            }
            executor.submit(new Runnable() {

                @Override
                public void run() {
                    try {
                        Map<String, ArrayList<ReportBatch>> batches = new HashMap<>();
                        for (String id : queues.keySet()) {
                            Queue2 queue = queues.get(id);
                            // Queues flagged isEnabled or isActive are skipped here because save
                            // handles them, and empty queues are skipped before draining.
                            if (queue == null || queue.isEnabled() || queue.isActive() || queue.size() == 0) {
                                continue;
                            }
                            ArrayList<StatisticsPayload> entries = new ArrayList<>();
                            queue.drainTo(entries);
                            // If the queue emptied after the size check, drainTo moves nothing and
                            // no batch is added.
                            if (entries.size() == 0) {
                                continue;
                            }
                            // Batches are keyed by queue name, so two queues that share a name add
                            // separate batches to the same list.
                            ArrayList<ReportBatch> reportBatches = batches.get(queue.getName());
                            if (reportBatches == null) {
                                reportBatches = new ArrayList<ReportBatch>();
                                batches.put(queue.getName(), reportBatches);
                            }
                            ReportBatch reportBatch = new ReportBatch();
                            reportBatch.name = queue.getType();
                            reportBatch.group = queue.getGroup();
                            // priority is copied from the queue count and enabled from the paused
                            // flag.
                            reportBatch.priority = queue.getCount();
                            reportBatch.enabled = queue.isPaused();
                            for (StatisticsPayload statisticsPayload : entries) {
                                JSONObject object = statisticsPayload.toJson();
                                reportBatch.entries.put(object);
                            }
                            reportBatches.add(reportBatch);
                        }
                        // An empty map means nothing was drained, so the store is not called.
                        if (batches.size() != 0) {
                            sender.store(batches);
                        }
                    } catch (Throwable e) {
                        PerformanceMonitor.reportException(e, "perf", false);
                    }
                }

            });
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    /**
     * 保存crash数据
     */
    @Override
    public void save(final Map<String, Queue2<StatisticsPayload>> queues, boolean immediate) {
        ReportBatch crashBatch = null;
        ReportBatch anrBatch = null;
        for (String id : queues.keySet()) {
            Queue2 queue = queues.get(id);
            if (queue == null || queue.size() == 0) {
                continue;
            }
            ReportBatch batch = null;
            // isEnabled sends a queue to the crash batch and isActive sends it to the ANR batch;
            // isEnabled wins when both are set. Queues with neither flag are left for report.
            if (queue.isEnabled()) {
                batch = new ReportBatch();
                crashBatch = batch;
            } else if (queue.isActive()) {
                batch = new ReportBatch();
                anrBatch = batch;
            }
            if (batch == null) {
                continue;
            }
            batch.name = queue.getType();
            batch.group = queue.getGroup();
            batch.priority = queue.getCount();
            ArrayList<StatisticsPayload> entries = new ArrayList<>();
            queue.drainTo(entries);
            // the records themselves are stored, not their JSON form
            for (StatisticsPayload statisticsPayload : entries) {
                batch.entries.put(statisticsPayload);
            }
        }
        // Nothing went into either batch, so there is no storage call and no log line.
        if (crashBatch == null && anrBatch == null) {
            return;
        }
        DebugLog.debug("PerformanceManager", "crash,anr数据存储");
        // Either batch may be null here, and immediate is passed on unchanged.
        sender.writeBatches(crashBatch, anrBatch, immediate);
    }

    /**
     * 刷新存储数据
     */
    @Override
    public void flush() {
        try {
            sender.flush();
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }
}
