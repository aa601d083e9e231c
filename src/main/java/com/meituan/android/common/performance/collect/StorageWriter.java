/*
 * Writes the crash and ANR batches built by DefaultReporter.save into the local database, either
 * on the calling thread or on one background thread. Each crash entry goes to CrashStore or
 * CrashDao depending on isStoreCrash, and each ANR entry goes to AnrDao.
 */
package com.meituan.android.common.performance.collect;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

import com.meituan.android.common.performance.report.ReportBatch;
import com.meituan.android.common.performance.statistics.anr.AnrRecord;
import com.meituan.android.common.performance.statistics.crash.CrashRecord;

class StorageWriter {
    /**
     * A single thread keeps deferred writes in submission order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public void writeBatches(final ReportBatch crashBatch, final ReportBatch anrBatch, boolean immediate) {
        // When immediate is set, every entry is written before this method returns.
        if (immediate) {
            writeBatch(crashBatch, anrBatch);
        } else {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    writeBatch(crashBatch, anrBatch);
                }
            });
        }
    }

    private void writeBatch(final ReportBatch crashBatch, final ReportBatch anrBatch) {
        if (crashBatch != null) {
            // The entries hold record objects rather than JSON, so they are cast back. A
            // JSONException on one index skips only that entry.
            for (int i = 0; i < crashBatch.entries.length(); i++) {
                try {
                    Object obj = crashBatch.entries.get(i);
                    CrashRecord record = (CrashRecord) obj;
                    if (record.isStoreCrash()) {
                        CrashStore.saveCrash(record);
                    } else {
                        CrashDao.saveCrash(record);
                    }
                } catch (JSONException e) {
                }
            }
        }
        if (anrBatch != null) {
            for (int i = 0; i < anrBatch.entries.length(); i++) {
                try {
                    Object obj = anrBatch.entries.get(i);
                    AnrDao.saveAnr((AnrRecord) obj);
                } catch (JSONException e) {
                }
            }
        }
    }
}
