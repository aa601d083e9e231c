/*
 * Buffers tracking events in SQLite and uploads them in batches through a ReportService. enqueue
 * posts its work to a private HandlerThread, so serialization, insertion, counting and flushes run
 * one at a time on that thread. The ReportOptions values are used as follows: getTimeout is a row
 * count that discards the whole cache, isAllowed(count) triggers an immediate batch, and
 * getMaxBatchSize is the delay in milliseconds for a deferred flush. Rows are deleted only after
 * report returns true, so a failed upload leaves them for the next flush.
 */
package com.dianping.atlas.judas.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.dianping.atlas.judas.GAHelper;
import com.dianping.atlas.judas.GAType;
import com.dianping.atlas.judas.GAUtils;
import com.dianping.atlas.judas.api.Converter;
import com.dianping.atlas.judas.api.ReportOptions;
import com.dianping.atlas.judas.api.ReportService;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DataCache {
    protected ReportService reportService;
    protected ReportOptions flushPolicy;
    protected Converter<LxBlock> transformer;

    protected LxDatabaseHelper database;
    /**
     * Started in the constructor; its looper backs handler.
     */
    protected HandlerThread thread = new HandlerThread("atlas-data-cache");
    protected Handler handler;
    protected Runnable flushTask;

    /**
     * SharedPreferences file that holds the persistent sequence counter.
     */
    private final String counterPrefsName = "atlas_judas_counter";
    protected Context context;

    public DataCache(Context context, ReportService reportService) {
        this.context = context;
        this.reportService = reportService;
        this.flushPolicy = reportService.getOptions();
        if (this.flushPolicy == null) {
            this.flushPolicy = new DefaultFlushPolicy();
        }
        this.transformer = new DefaultBlockTransformer();

        database = new LxDatabaseHelper(context);

        thread.start();
        handler = new Handler(thread.getLooper());

        // Must run before any enqueue, because enqueue removes and reposts this same Runnable
        // instance.
        initFlushTask();
    }

    private void initFlushTask() {
        flushTask = new Runnable() {
            @Override
            public void run() {
                flush();
            }
        };
    }

    /**
     * The map is read later on the cache thread, so callers must not change it after this call.
     */
    public void enqueue(final Map<String, String> data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String jsonStr = serialize(data);
                database.insert(jsonStr);
                // The count includes the row just inserted.
                int count = database.count();
                // With DefaultFlushPolicy, the 2000th cached row clears every row, including the
                // new one, without uploading. A value of zero or less turns this off.
                if (flushPolicy.getTimeout() > 0 && count >= flushPolicy.getTimeout()) {
                    // Too many cached rows: drop them all.
                    database.clear();
                } else {
                    // Cancels any pending deferred flush, so each event either flushes now or
                    // restarts the delay.
                    handler.removeCallbacks(flushTask);

                    String eventType = data.get("event_type");
                    String elementId = data.get("element_id");
                    // && binds tighter than ||, so this means a pageview event, or alwaysReport,
                    // or debug mode.
                    if (!TextUtils.isEmpty(eventType) && eventType.equals(GAType.VIEW.getName()) &&
                            !TextUtils.isEmpty(elementId) && elementId.equals("pageview") ||
                            GAHelper.alwaysReport || GAHelper.isDebug()) {
                        // Page views are reported at once, as is everything in always-report or debug mode.
                        flush();
                    } else if (flushPolicy.isAllowed(count)) {
                        // With DefaultFlushPolicy, this sends the batch once 30 or more rows are
                        // cached.
                        flush();
                    } else if (flushPolicy.getMaxBatchSize() > 0) {
                        // With the defaults, the flush runs 15000 ms after the last event unless
                        // another trigger comes first.
                        handler.postDelayed(flushTask, flushPolicy.getMaxBatchSize());
                    }
                }
            }
        });
    }

    /**
     * Sends every cached row in one call through the converter; on success it deletes only the ids
     * that were read.
     */
    private void flush() {
        LxBlock block = database.queryAll();
        if (reportService.report(getTransformer().convert(block))) {
            database.deleteByIds(block.ids);
        }
    }

    /**
     * The service's own converter takes priority over the pass-through default.
     */
    private Converter getTransformer() {
        return reportService.getConverter() == null ? this.transformer : reportService
                .getConverter();
    }

    /**
     * Any incoming seq key is replaced by the persistent counter, so each stored row gets a number
     * one higher than the one before.
     */
    private String serialize(Map<String, String> data) {
        data.remove("seq");
        JSONObject jsonObject = GAUtils.toJson(data);
        try {
            jsonObject.put("seq", nextSeq());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Reads, increments and commits the counter synchronously, so numbering continues across
     * restarts. At Long.MAX_VALUE it wraps to 1, and a stored 41 gives 42.
     */
    @SuppressLint("CommitPrefEdits")
    private long nextSeq() {
        SharedPreferences sp = this.context.getSharedPreferences(counterPrefsName, Context.MODE_PRIVATE);

        long seqNo = sp.getLong("nq", 0);
        if (seqNo == Long.MAX_VALUE) {
            seqNo = 0;
        }
        ++seqNo;

        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("nq", seqNo);
        editor.commit();

        return seqNo;
    }

}
