/*
 * Sends push SDK log entries to a report endpoint by HTTP POST, each on its own background thread,
 * and falls back to a local PushLogCache when sending fails. reportLog hands a non-empty entry to
 * uploadLog, which batches every cached entry with the new one into a single JSON body under the
 * key logarray. A 2xx response clears the cache. Any other status, or any exception, stores the
 * new entry so that a later upload can send it again. A shared instance is available through
 * getInstance.
 */
package com.dianping.base.push.pushservice;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushLogReporter {
    private static final String TAG = PushLogReporter.class.getSimpleName();
    private static PushLogReporter sInstance = null;
    private Context context;
    private PushLogCache logCache;

    public PushLogReporter(Context context) {
        this.context = context;
        this.logCache = new PushLogCache(context);
    }

    /**
     * Creates the shared reporter on the first call only; the context passed on later calls is
     * ignored because the first instance is kept.
     */
    public static synchronized PushLogReporter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushLogReporter(context);
        }
        return sInstance;
    }

    /**
     * Null or empty entries are dropped. Otherwise the upload runs off the caller's thread, so the
     * call returns before the result is known.
     */
    public synchronized void reportLog(final String log) {
        if (!TextUtils.isEmpty(log)) {
            new Thread() {
                @Override
                public void run() {
                    uploadLog(log);
                }
            }.start();
        }
    }

    private void uploadLog(String log) {
        HttpURLConnection conn = null;
        OutputStream os = null;
        try {
            URL url;
            // The host is chosen on every upload, so a change to test mode takes effect on the
            // next call.
            if (PushController.config.isTestEnv(context)) {
                url = new URL("http://10.66.62.177" + "/sdklog/report");
            } else {
                url = new URL("http://push.example" + "/sdklog/report");
            }
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("PushToken", PushController.getPushToken(context));
            conn.setRequestProperty("SdkVersion", "102");
            conn.setRequestProperty("AppName", PushController.packageName);
            conn.setRequestProperty("PhoneType", String.valueOf(1));
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            conn.setUseCaches(false);
            conn.setReadTimeout(15000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.connect();
            // send cached logs together with the new one
            ArrayList<String> logs = logCache.getLogs();
            logs.add(log);
            JSONArray logarray = new JSONArray();
            for (String l : logs) {
                // Each entry must be a JSON object string. A malformed one throws, and the catch
                // below then caches only the new entry.
                logarray.put(new JSONObject(l));
            }
            JSONObject jsonBody = new JSONObject();

            jsonBody.put("logarray", logarray);

            os = conn.getOutputStream();
            os.write(jsonBody.toString().getBytes("UTF-8"));
            // Integer division groups statuses by class: 204 / 100 = 2 counts as success, while
            // 304 / 100 = 3 takes the caching path.
            if (conn.getResponseCode() / 100 == 2) {
                PushLogger.i(TAG, "Log sended successfully, count = " + logs.size());
                logCache.clearLogs();

            } else {
                PushLogger.i(TAG, "Failed to send log: " + conn.getResponseMessage() + "; cache to database");
                logCache.cacheLog(log);
            }
        } catch (Exception e) {
            PushLogger.e(TAG, e.toString());
            PushLogger.i(TAG, "Failed to send log, cache to database");
            logCache.cacheLog(log);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    PushLogger.e(TAG, e.toString());
                }
            }
        }
    }
}
