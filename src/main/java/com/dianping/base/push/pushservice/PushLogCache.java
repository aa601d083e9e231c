/*
 * Logs are a JSON array of strings in the dppushlog preferences file, oldest first. Reads, appends
 * and clears all lock PushLogCache.class, so separate instances over the same file don't lose each
 * other's appends.
 */
package com.dianping.base.push.pushservice;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Keeps the push state logs PushLogReporter could not send, so the next report sends them along.
 * Only the newest MAX_LOGS are kept.
 */
public class PushLogCache {
    private static final int MAX_LOGS = 200;
    private static final String KEY_LOGS = "logs";

    private final SharedPreferences prefs;

    public PushLogCache(Context context) {
        prefs = context.getSharedPreferences("dppushlog", Context.MODE_PRIVATE);
    }

    public ArrayList<String> getLogs() {
        synchronized (PushLogCache.class) {
            ArrayList<String> logs = new ArrayList<String>();
            try {
                // An absent key reads as "[]" and gives an empty list; a malformed value is
                // logged, and whatever was added before the failure is returned.
                JSONArray array = new JSONArray(prefs.getString(KEY_LOGS, "[]"));
                for (int i = 0; i < array.length(); i++) {
                    logs.add(array.getString(i));
                }
            } catch (JSONException e) {
                PushLogger.e(PushLogCache.class.getSimpleName(), e.toString());
            }
            return logs;
        }
    }

    public void cacheLog(String log) {
        synchronized (PushLogCache.class) {
            // Taking the same class lock again inside getLogs is allowed, since Java monitors are
            // reentrant.
            ArrayList<String> logs = getLogs();
            logs.add(log);
            // Trims from the front: with 200 stored, adding one makes 201 and the oldest is
            // dropped, back to 200.
            while (logs.size() > MAX_LOGS) {
                logs.remove(0);
            }
            prefs.edit().putString(KEY_LOGS, new JSONArray(logs).toString()).apply();
        }
    }

    public void clearLogs() {
        synchronized (PushLogCache.class) {
            prefs.edit().remove(KEY_LOGS).apply();
        }
    }
}
