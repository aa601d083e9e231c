/*
 * Pending upload records are read, appended and wiped as one JSON array under a single preferences
 * key. All three public methods lock LocalStore.class, so a save's read-then-write can't
 * interleave with another save or a clear.
 */
package com.dianping.argus.spider;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the records of failed uploads until ArgusManager sends them to the monitor url. They live
 * in SharedPreferences as one JSON array, so they survive a restart.
 */
public class LocalStore {

    private static final String PREFS = "znct_argus_pending";
    private static final String KEY = "pending_logs";
    // Only the newest records are kept while the network stays down.
    private static final int MAX_RECORDS = 50;

    /**
     * A missing stored value and an unparsable one both come back as an empty array, so callers
     * never see null.
     */
    public static synchronized JSONArray loadPendingLogs(Context context) {
        String stored = prefs(context).getString(KEY, null);
        if (stored == null) {
            return new JSONArray();
        }
        try {
            return new JSONArray(stored);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public static synchronized void savePendingLog(Context context, JSONObject record) {
        JSONArray old = loadPendingLogs(context);
        JSONArray records = new JSONArray();
        // Starts so that at most MAX_RECORDS - 1 old records survive, leaving room for the new
        // one: with 60 stored, i runs from 11 to 59 and keeps 49, and the new record makes 50.
        for (int i = Math.max(0, old.length() - MAX_RECORDS + 1); i < old.length(); i++) {
            records.put(old.opt(i));
        }
        records.put(record);
        prefs(context).edit().putString(KEY, records.toString()).apply();
    }

    public static synchronized void clearPendingLogs(Context context) {
        prefs(context).edit().remove(KEY).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
