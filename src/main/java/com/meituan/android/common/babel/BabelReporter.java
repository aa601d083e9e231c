/*
 * Collects log entries and, following a remote configuration, uploads each batch at once, caches
 * it locally or drops it, while a background task flushes the cache. Callers build an instance
 * with Builder, which requires an environment, and then call submit. Each batch passes the level
 * filter and the config-type check, then dispatch picks upload, caching or caching plus flush from
 * sync mode, cacheEnabled and netPolicy. The loader's fields are shared between these calls and a
 * once-a-minute task that re-reads the config and uploads pending cached logs. Network and store
 * work runs on a shared executor.
 */
package com.meituan.android.common.babel;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.babel.config.ConfigListener;
import com.meituan.android.common.babel.config.LogConfigLoader;
import com.meituan.android.common.babel.logcache.LogCache;
import com.meituan.android.common.babel.logcache.LogRecord;
import com.meituan.android.common.babel.network.LogUploader;
import com.meituan.android.common.babel.util.NetworkUtils;
import com.meituan.android.common.babel.util.ThreadPools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class BabelReporter {
    /**
     * Becomes true when the first scheduled run ends, even if that run fails; before that, the
     * task reads the config without counting ticks.
     */
    private volatile boolean initialDone = false;
    private final LogCache logStore;
    private final LogUploader uploader;
    private final boolean syncMode;
    private final Context context;

    private final String logTag;
    private final LogJsonFormatter jsonFormatter;
    private final LogConfigLoader configLoader;
    private final ConfigListener uploadCallback;

    private BabelReporter(Builder builder) {
        logStore = builder.logStore;
        uploader = builder.uploader;
        syncMode = builder.syncMode;
        context = builder.context;
        jsonFormatter = new LogJsonFormatter(builder.context, builder.env);
        this.configLoader = new LogConfigLoader(builder.context, builder.logStore, builder.tag);
        this.configLoader.channel=builder.env.getChannel();
        this.configLoader.configId=builder.env.getDeviceId();
        uploadCallback = builder.callback;
        logTag = builder.tag;
        this.configLoader.project = builder.extra;
        this.configLoader.source = logTag;

        if (!initialDone) {
            // Runs every minute; the config is refreshed once every `duration` runs.
            ThreadPools.scheduler.scheduleAtFixedRate(new Runnable() {
                // Counts minutes since the last config read. With duration 5, runs one to four
                // only increment it, and the fifth resets it, reads the config and uploads, so
                // after the first run the config is read every five minutes.
                int tick = 0;
                @Override
                public void run() {
                    try {
                        if (BabelReporter.this.configLoader == null) {
                            return;
                        }

                        // A duration of -1 skips config reads and just uploads pending cached logs
                        // every minute.
                        if (BabelReporter.this.configLoader.duration == -1) {
                            BabelReporter.this.uploadPendingLogs();
                            return;
                        }

                        if (initialDone && ++tick < BabelReporter.this.configLoader.duration) {
                            return;
                        }
                        tick = 0;

                        // An empty tag reads the root config; otherwise the tag becomes a path,
                        // e.g. "img" → "/img".
                        String config = TextUtils.isEmpty(logTag) ? BabelReporter.this.configLoader.getConfig("")
                                : BabelReporter.this.configLoader.getConfig("/" + logTag);
                        if (uploadCallback != null) {
                            // The listener is told whether the loader stayed within its time
                            // limit, along with the config string.
                            uploadCallback.onResult(!BabelReporter.this.configLoader.overtime, config);
                        }
                        BabelReporter.this.uploadPendingLogs();
                    } catch (Throwable e) {
                        // A failure in a run goes to the crash reporter instead of propagating out
                        // of the task.
                        CrashReporter.getInstance(context).report(e);
                    }finally {
                        initialDone = true;
                    }
                }
            }, 0, 1, TimeUnit.MINUTES);
        }
    }

    public void submit(LogEntry log, Callback callback) {
        List<LogEntry> logs = new ArrayList<>();
        logs.add(log);
        submit(logs, callback);
    }

    public void submit(final List<LogEntry> flow, final Callback callback) {
        if (configLoader == null) {
            return;
        }

        // Realtime mode serializes and uploads the whole batch on the executor, skipping the level
        // filter and the config checks.
        if (configLoader.realtime) {
            sendAsync(flow, callback);
        } else {
            // Entries that routing caches report through the caller's callback there.
            List<LogEntry> dispatch = filterPending(flow, callback);
            dispatch(dispatch, new Callback() {
                @Override
                public void onResult(boolean success) {
                    if (callback != null) {
                        callback.onResult(success);
                    }
                }
            }, false);
        }
    }

    /**
     * Synchronized so that concurrent submits filter one batch at a time. An empty or null batch,
     * or any failure, yields an empty list, which dispatch ignores.
     */
    private synchronized List<LogEntry> filterPending(List<LogEntry> flow, final Callback callback) {
        List<LogEntry> dispatch;
        try {
            if (flow == null || flow.size() == 0) {
                throw new IllegalStateException("log must be not empty");
            }

            List<LogEntry> high = splitByPriority(flow);
            dispatch = routeLogs(high, callback);
        } catch (Throwable e) {
            dispatch = new ArrayList<>();
        }
        return dispatch;
    }

    /**
     * ENABLE with sampleRate on keeps the entries for sending, and ENABLE with sampleRate off
     * drops them. Any other type sends nothing now but, when cacheOnFail is set, saves the entries
     * to the store on the executor. Example: ENABLE, sampleRate false, three entries → empty list,
     * nothing cached.
     */
    private List<LogEntry> routeLogs(List<LogEntry> high, final Callback callback) {
        List<LogEntry> dispatch;
        if (configLoader == null) {
            dispatch = new ArrayList<>();
        } else if (configLoader.configType == LogConfigLoader.ConfigType.ENABLE) {
            if (configLoader.sampleRate) {
                dispatch = high;
            } else {
                dispatch = new ArrayList<>();
            }
        } else {
            if (configLoader.cacheOnFail) {
                final List<LogEntry> pending = high;
                ThreadPools.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        sendNow(pending, callback);
                    }
                });
            }
            dispatch = new ArrayList<>();
        }
        return dispatch;
    }

    /**
     * Entries at or above the loader's logLevel are kept. Lower ones are cached in the background
     * without a callback when cacheOnFail is set, and dropped otherwise. Example: logLevel 5 with
     * entries at 4 and 6 keeps the 6 and caches the 4.
     */
    private List<LogEntry> splitByPriority(List<LogEntry> flow) {
        List<LogEntry> dispatch = new ArrayList<>();
        final List<LogEntry> discarded = new ArrayList<>();
        for (LogEntry f : flow) {
            int min = configLoader != null ? configLoader.logLevel : 4;
            if (f.level >= min) {
                dispatch.add(f);
            } else {
                discarded.add(f);
            }
        }
        if (configLoader != null && configLoader.cacheOnFail) {
            ThreadPools.executor.execute(new Runnable() {
                @Override
                public void run() {
                    sendNow(discarded, null);
                }
            });
        }
        return dispatch;
    }

    /**
     * Sync mode or cacheEnabled saves the batch and then flushes the store on the executor.
     * Otherwise netPolicy 0 uploads at once on Wi-Fi and caches off Wi-Fi, and any other policy
     * uploads at once.
     */
    private void dispatch(final List<LogEntry> dispatch, final Callback callback, boolean childThread) {
        if (dispatch.size() == 0 || configLoader == null) {
            return;
        }

        if (syncMode || configLoader.cacheEnabled) {
            sendAndFlush(dispatch, callback);
            return;
        }

        switch (configLoader.netPolicy) {
            case 0:
                if (NetworkUtils.isWifiConnected(context)) {
                    sendAsync(dispatch, callback);
                } else {
                    ThreadPools.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            sendNow(dispatch, callback);
                        }
                    });
                }
                break;
            default:
                sendAsync(dispatch, callback);
                break;
        }
    }

    /**
     * Serialization runs on the calling thread and the upload on the executor. Exceptions there
     * are swallowed, so the callback is not called when the upload throws.
     */
    private void sendAsync(final List<LogEntry> logs, final Callback callback) {
        final String packet = jsonFormatter.toJsonString(logs);
        ThreadPools.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean sent = sendPacket(packet);
                    if (callback != null) {
                        callback.onResult(sent);
                    }
                } catch (Throwable ignore) {
                }
            }
        });
    }

    /**
     * Saves the entries as JSON objects in the store rather than uploading them, and reports
     * whether saving worked. A failed save reports false; other failures go to the crash reporter.
     */
    private void sendNow(final List<LogEntry> logs, final Callback callback) {
        try {
            if (logs == null || logs.size() == 0) {
                return;
            }

            boolean cached = false;
            try {
                cached = logStore.saveLogs(jsonFormatter.toJsonObjects(logs));
            } catch (Throwable ignore) {
            }

            if (callback != null) {
                callback.onResult(cached);
            }
        } catch (Throwable e) {
            CrashReporter.getInstance(context).report(e);
        }
    }

    /**
     * Works on this reporter's type, which is the tag, or "debuglog" when the tag is empty.
     * DISABLE does nothing, and ENABLE with sampleRate off deletes that type's cached logs.
     * Otherwise every tag whose status is true is uploaded.
     */
    private void uploadPendingLogs() {
        try {
            final Map<String, Boolean> pending = logStore.getUploadStatus(TextUtils.isEmpty(logTag) ? "debuglog" : logTag);
            if (configLoader == null || configLoader.configType == LogConfigLoader.ConfigType.DISABLE) {
                return;
            }

            if (configLoader.configType == LogConfigLoader.ConfigType.ENABLE && !configLoader.sampleRate) {
                logStore.deleteByType(TextUtils.isEmpty(logTag)?"debuglog":logTag);
                return;
            }

            for (Map.Entry<String, Boolean> p : pending.entrySet()) {
                if (p.getValue()) {
                    uploadTag(p.getKey());
                }
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Both steps run in one task on the executor, so the save finishes before the flush reads the
     * store.
     */
    private void sendAndFlush(final List<LogEntry> dispatch, final Callback callback) {
        ThreadPools.executor.execute(new Runnable() {
            @Override
            public void run() {
                sendNow(dispatch, callback);
                uploadPendingLogs();
            }
        });
    }

    /**
     * Under netPolicy 0 nothing is sent off Wi-Fi. Records are grouped into one packet per
     * environment and marked uploaded only when their packet succeeds, so records from failed
     * packets stay cached for the next flush.
     */
    private void uploadTag(final String tag) {
        Map<String, List<LogRecord>> logs = logStore.queryLogs(tag);
        if (logs.size() == 0 || configLoader == null) {
            return;
        }

        switch (configLoader.netPolicy) {
            case 0:
                if (!NetworkUtils.isWifiConnected(context)) {
                    return;
                }
            default:
                break;
        }

        Map<String, List<LogRecord>> packets = jsonFormatter.groupByEnv(logs);
        for (Map.Entry<String, List<LogRecord>> entry : packets.entrySet()) {
            boolean sent = sendPacket(entry.getKey());
            if (sent) {
                for (LogRecord record : entry.getValue()) {
                    logStore.markUploaded(String.valueOf(record.id), sent);
                }
            }
        }
    }

    private boolean sendPacket(String packet) {
        return uploader.upload(packet);
    }

    public static final class Builder {
        private Context context;
        private BabelEnv env;
        private LogCache logStore;
        private LogUploader uploader;
        private boolean syncMode;
        private String tag;
        private String extra;
        private ConfigListener callback;

        /**
         * Keeps the application context, not the context passed in.
         */
        public Builder(Context context) {
            this.context = context.getApplicationContext();
            this.syncMode = false;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setEnv(BabelEnv env) {
            this.env = env;
            return this;
        }

        /**
         * A missing store or uploader gets a default; a missing environment throws
         * IllegalStateException.
         */
        public BabelReporter build() {
            if (logStore == null) {
                logStore = new LogCache(context);
            }

            if (uploader == null) {
                uploader = new LogUploader();
            }

            if (env == null) {
                throw new IllegalStateException("env tracker must be not empty");
            }

            return new BabelReporter(this);
        }
    }

    public interface Callback {
        void onResult(boolean success);
    }
}
