/*
 * Collects log text from registered Lifecycle sources and posts it as one JSON payload to a
 * collection endpoint. A single-thread scheduler fires a session flush every 30 minutes. That
 * flush moves onto a dedicated HandlerThread, drains each source and clears it. flushNow instead
 * runs on the scheduler thread and only snapshots sources, leaving their contents in place.
 * Gathered strings are split by source type into logs and tsd lists, each string is parsed as a
 * JSON object, and both lists are attached beside the environment object. The singleton owns both
 * threads until shutdown stops them and drops the instance.
 */
package com.meituan.android.common.performance.collect;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.meituan.android.common.performance.PerformanceMonitor;
import com.meituan.android.common.performance.utils.DebugLog;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * session级别日志实时上报
 */
public class LogCollector {
    
    //实时，session
    private static final int STATE_FLUSH_NOW = 1;
    /**
     * STATE_FLUSH_NOW snapshots sources without clearing them, while this session state drains and
     * clears each one, so only session flushes consume a source's data.
     */
    private static final int STATE_FLUSH_SESSION = 2;
    
    private Handler handler;

    private volatile static LogCollector instance;
    private ScheduledExecutorService executor;
    /**
     * Keyed by each source's getKey. register keeps the first source seen for a key, so a second
     * source with the same key is ignored until the first is unregistered.
     */
    private ConcurrentHashMap<String, Lifecycle> logSources;
    private HandlerThread collectThread;
    
    private LogCollector() {
        executor = Executors.newSingleThreadScheduledExecutor();
        logSources = new ConcurrentHashMap<String, Lifecycle>();
        
        collectThread = new HandlerThread("Collecter");
        collectThread.start();
        
        handler = new Handler(collectThread.getLooper());
        
        try {
            // The executor is single-threaded and runs tasks in submission order, so the database
            // helper is created on the scheduler thread before any flush submitted later.
            executor.submit(new Runnable() {
                
                @Override
                public void run() {
                    DatabaseHelper.getInstance();
                }
            });
            // The first run comes 30 minutes after construction and then every 30 minutes. Each
            // run only posts work to the HandlerThread, leaving the scheduler thread free for
            // flushNow and execute tasks.
            executor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    collect(LogCollector.STATE_FLUSH_SESSION);
                }
            }, 30, 30, TimeUnit.MINUTES);
        } catch (Throwable e) {
        }
        DebugLog.debug("PerformanceManager", "启动session定时上报");
    }

    public static LogCollector getInstance() {
        if (instance == null) {
            synchronized (LogCollector.class) {
                if (instance == null) {
                    // The instance is assigned only after the constructor finishes, and the field
                    // is volatile, so a thread that sees a non-null instance sees it fully built.
                    LogCollector temp = new LogCollector();
                    instance = temp;
                }
            }
        }
        return instance;
    }
    
    /**
     * Returns null once shutdown has quit the collect thread, so a caller building a Handler from
     * this must handle null.
     */
    public Looper getLooper() {
        if (collectThread != null && collectThread.isAlive()) {
            return collectThread.getLooper();
        }
        return null;
    }
    
    public void flushNow() {
        // After shutdown the executor field is null, so flushNow and execute drop the work instead
        // of throwing.
        if (executor != null && !executor.isShutdown()) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    collect(LogCollector.STATE_FLUSH_NOW);
                }
            });
        }
    }
    
    public void execute(Runnable command) {
        if (executor != null && !executor.isShutdown()) {
            executor.execute(command);
        }
    }
    
    private void collect(final int type) {
        
        // A session collection runs gatherLogs on the HandlerThread. A now-collection runs it
        // directly on the calling thread, which is the scheduler thread when reached through
        // flushNow.
        if (type == STATE_FLUSH_SESSION) {
            handler.post(new Runnable() {
                
                @Override
                public void run() {
                    gatherLogs(type);
                }
            });
        } else if (type == STATE_FLUSH_NOW) {
            gatherLogs(type);
        }
    }
    
    private void gatherLogs(int type) {
        List<String> logs = new ArrayList<String>();
        List<String> tsds = new ArrayList<String>();

            // Iterating a ConcurrentHashMap key set does not throw if sources register or
            // unregister meanwhile. The get below can then return null for a removed key, and that
            // key is skipped.
            for (String key : ((AbstractMap<String, Lifecycle>) logSources).keySet()) {
                Lifecycle source = logSources.get(key);
                if (source != null) {
                    String log = "";
                    if (type == STATE_FLUSH_SESSION) {
                        log = source.drain();
                        source.clear();
                    } else if (type == STATE_FLUSH_NOW) {
                        log = source.snapshot();
                    }
                    // Empty strings, and sources whose type is neither logs nor tsd, add nothing.
                    // Example: a logs source returning a JSON string, a tsd source returning
                    // empty, and a source of another type give logs of size 1 and tsds of size 0,
                    // so upload sends env and logs but no tsd key.
                    if (!TextUtils.isEmpty(log)) {
                        if (TextUtils.equals(source.getType(), "logs")) {
                            logs.add(log);
                        } else if (TextUtils.equals(source.getType(), "tsd")) {
                            tsds.add(log);
                        }
                    }

                }
            }

        
        // No request is made when every source produced nothing.
        if (logs.size() != 0 || tsds.size() != 0) {
            upload(logs, tsds);
        }
    }
    
    private void upload(List<String> logs, List<String> tsds) {
        
        JSONObject jsonObject = new JSONObject();
        //append env
        JSONObject envJson = PerformanceMonitor.getEnvironment().getEnvironment();
        try {
            jsonObject.put("env", envJson);
        } catch (JSONException e) {
            //never happen
        }
        // A key is added only when its list is non-empty, so the payload may carry env with logs,
        // env with tsd, or env with both.
        if (logs.size() > 0) {
            JSONArray jsonLogs = new JSONArray();
            appendJsonLogs(logs, jsonLogs);
            try {
                jsonObject.put("logs", jsonLogs);
            } catch (JSONException e) {
                //never happen
            }
        }
        
        if (tsds.size() > 0) {
            JSONArray jsonTsds = new JSONArray();
            appendJsonLogs(tsds, jsonTsds);
            try {
                jsonObject.put("tsd", jsonTsds);
            } catch (JSONException e) {
                //never happen
            }
        }
        
        HttpUploader.post("http://collect.example/api/collect", jsonObject.toString());
        
    }
    
    private void appendJsonLogs(List<String> logs, JSONArray jsonLogs) {
        if (logs == null || logs.size() == 0 || jsonLogs == null) {
            return;
        }
        for (String log : logs) {
            JSONObject logJson = null;
            try {
                // Each string must hold one JSON object. A JSON array or malformed text throws and
                // is dropped without affecting the other entries.
                logJson = new JSONObject(log);
                if (logJson != null) {
                    jsonLogs.put(logJson);
                }
            } catch (JSONException e) {
                // 非法的JSON日志直接跳过
            }
        }
    }

    public void register(Lifecycle source) {
        logSources.putIfAbsent(source.getKey(), source);
    }
    
    public void unregister(Lifecycle source) {
        logSources.remove(source.getKey());
    }
    
    /**
     * 不用的时候调用，释放线程
     */
    public void shutdown() {
        // quit discards messages still queued on the collect thread, so a session flush that was
        // posted but has not yet run is lost.
        if (collectThread != null) {
            collectThread.quit();
        }
        if (executor != null) {
            try {
                executor.shutdown();
            } catch (Throwable e) {
            }
            executor = null;
        }
        // Clearing the instance lets the next getInstance build a fresh collector with new
        // threads.
        instance = null;
    }
}
