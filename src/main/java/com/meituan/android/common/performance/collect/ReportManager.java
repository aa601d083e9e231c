/*
 * Facade that owns one ReportUploader and one StorageWriter and forwards each call to them
 * unchanged; uploads run on the uploader's own single background thread.
 */
package com.meituan.android.common.performance.collect;

import com.meituan.android.common.performance.report.ReportBatch;

import java.util.ArrayList;
import java.util.Map;

public class ReportManager {
    private ReportUploader uploader;
    private StorageWriter writer;

    public ReportManager() {
        uploader = new ReportUploader();
        writer = new StorageWriter();
    }

    public void uploadStats(Map<String, ArrayList<ReportBatch>> batchMap) {
        uploader.uploadStats(batchMap);
    }

    public void writeBatches(ReportBatch batch1, ReportBatch batch2, boolean asyncWrite) {
        writer.writeBatches(batch1, batch2, asyncWrite);
    }

    public void uploadAll() {
        uploader.uploadAll();
    }
}
