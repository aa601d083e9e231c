/*
 * Serializes log entries to JSON for the reporter in two shapes. Per-entry objects, each with its
 * own environment, are saved to the local store. Upload packets are arrays holding one partition
 * with category fields, an environment object and a logs array, and groupByEnv rebuilds these from
 * stored records already grouped by environment string. Timestamps are written as strings of whole
 * seconds. The environment combines device and build details with the token, device id and
 * location from the environment source, which must supply a non-empty token.
 */
package com.meituan.android.common.babel;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.android.common.babel.logcache.LogRecord;
import com.meituan.android.common.babel.util.DeviceInfo2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LogJsonFormatter {
    private final BabelEnv env;
    private final Context context;

    LogJsonFormatter(Context context, BabelEnv env) {
        this.context = context;
        this.env = env;
    }

    /**
     * Builds one JSON object per entry, in input order. A JSONException leaves a partly filled
     * object that is still added, while a missing token throws IllegalStateException out of the
     * method.
     */
    List<JSONObject> toJsonObjects(List<LogEntry> logs) {
        List<JSONObject> formatted = new ArrayList<>();
        for (LogEntry log : logs) {
            JSONObject jsonLog = new JSONObject();
            try {
                JSONObject tags = new JSONObject();
                // The content goes under "log" inside the tags object; a caller tag named "log"
                // overwrites it because tags are put afterwards.
                if (!TextUtils.isEmpty(log.content)) {
                    tags.put("log", log.content);
                }

                if (log.tags != null) {
                    for (Map.Entry<String, Object> entry : log.tags.entrySet()) {
                        String key = entry.getKey();
                        Object value = entry.getValue();
                        // Null or empty keys and null values are skipped rather than written.
                        if (key == null || key.length() == 0 || value == null) {
                            continue;
                        }
                        tags.put(entry.getKey(), entry.getValue());
                    }
                }

                jsonLog.put("tags", tags);
                jsonLog.put("type", log.type);
                // A timestamp of zero or less counts as unset and is replaced by the current time.
                if (log.timestamp <= 0) {
                    putTimestamp(jsonLog, System.currentTimeMillis());
                } else {
                    putTimestamp(jsonLog, log.timestamp);
                }

                // The token check runs for each entry, after its tags are built. Its exception is
                // not a JSONException, so it leaves the method.
                if (env == null || TextUtils.isEmpty(env.getToken())) {
                    throw new IllegalStateException("env's token must be not empty.");
                }

                JSONObject jsonEnv = new JSONObject();

                jsonEnv.put("os", "Android");
                jsonEnv.put("osVersion", Build.VERSION.RELEASE);
                jsonEnv.put("sdkVersion", "1.0.24");
                jsonEnv.put("deviceProvider", Build.MANUFACTURER);
                jsonEnv.put("app", DeviceInfo2.getAppPackageName(context));
                jsonEnv.put("appVersion", DeviceInfo2.getAppVersion(context));
                jsonEnv.put("deviceType", Build.MODEL);
                jsonEnv.put("mccmnc", DeviceInfo2.getSimOperator(context));
                jsonEnv.put("token", firstNonEmpty(env.getToken(), ""));
                jsonEnv.put("deviceId", firstNonEmpty(env.getDeviceId(), ""));
                jsonEnv.put("lat", firstNonEmpty(env.getLat(), ""));
                jsonEnv.put("lng", firstNonEmpty(env.getLng(), ""));

                jsonLog.put("env", jsonEnv);
                // Unlike the upload packet, each stored object keeps its level.
                jsonLog.put("level", log.level);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            formatted.add(jsonLog);
        }
        return formatted;
    }

    /**
     * Input keys are environment JSON strings, and each record's content is a tags JSON string.
     * The result maps each finished packet string to the records it contains, so the uploader can
     * mark them after sending. A JSONException in one group leaves that group's packet as the
     * empty array "[]", and any other failure empties the whole result.
     */
    Map<String, List<LogRecord>> groupByEnv(Map<String, List<LogRecord>> logs) {
        Map<String, List<LogRecord>> packets;
        try {
            packets = new HashMap<>();
            for (Map.Entry<String, List<LogRecord>> entry : logs.entrySet()) {
                JSONArray packet = null;
                try {
                    packet = new JSONArray();
                    JSONObject partition = new JSONObject();
                    partition.put("category", "fe_perf_report");
                    partition.put("category_type", "fe_perf");
                    partition.put("env", new JSONObject(entry.getKey()));
                    JSONArray logsRepresentation = new JSONArray();
                    for (LogRecord l : entry.getValue()) {
                        JSONObject obj = new JSONObject();
                        obj.put("tags", new JSONObject(l.content));
                        obj.put("type", l.type);
                        // The record's time is written as stored, without dividing by 1000.
                        obj.put("ts", "" + (l.time));
                        logsRepresentation.put(obj);
                    }
                    partition.put("logs", logsRepresentation);
                    packet.put(partition);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                packets.put(packet.toString(), entry.getValue());
            }
        } catch (Throwable e) {
            packets = new HashMap<>();
        }
        return packets;
    }

    /**
     * Builds one packet for the whole batch, writing the environment once for the partition and
     * leaving out levels. A missing token throws IllegalStateException to the caller. After a
     * JSONException, the array returned is empty because the partition is added last.
     */
    String toJsonString(List<LogEntry> logs) {
        JSONArray packet = null;
        try {
            packet = new JSONArray();
            JSONObject partition = new JSONObject();
            partition.put("category", "fe_perf_report");
            partition.put("category_type", "fe_perf");

            if (env == null || TextUtils.isEmpty(env.getToken())) {
                throw new IllegalStateException("env's token must be not empty.");
            }

            JSONObject jsonEnv = new JSONObject();

            jsonEnv.put("os", "Android");
            jsonEnv.put("osVersion", Build.VERSION.RELEASE);
            jsonEnv.put("sdkVersion", "1.0.24");
            jsonEnv.put("deviceProvider", Build.MANUFACTURER);
            jsonEnv.put("app", DeviceInfo2.getAppPackageName(context));
            jsonEnv.put("appVersion", DeviceInfo2.getAppVersion(context));
            jsonEnv.put("deviceType", Build.MODEL);
            jsonEnv.put("mccmnc", DeviceInfo2.getSimOperator(context));
            jsonEnv.put("token", firstNonEmpty(env.getToken(), ""));
            jsonEnv.put("deviceId", firstNonEmpty(env.getDeviceId(), ""));
            jsonEnv.put("lat", firstNonEmpty(env.getLat(), ""));
            jsonEnv.put("lng", firstNonEmpty(env.getLng(), ""));

            partition.put("env", jsonEnv);

            JSONArray logsRepresentation = new JSONArray();
            for (LogEntry log : logs) {
                JSONObject tags = new JSONObject();
                if (!TextUtils.isEmpty(log.content)) {
                    tags.put("log", log.content);
                }

                if (log.tags != null) {
                    for (Map.Entry<String, Object> entry : log.tags.entrySet()) {
                        String key = entry.getKey();
                        Object value = entry.getValue();
                        if (key == null || key.length() == 0 || value == null) {
                            continue;
                        }
                        tags.put(entry.getKey(), entry.getValue());
                    }
                }

                JSONObject jsonLog = new JSONObject();
                jsonLog.put("tags", tags);
                jsonLog.put("type", log.type);
                if (log.timestamp <= 0) {
                    putTimestamp(jsonLog, System.currentTimeMillis());
                } else {
                    putTimestamp(jsonLog, log.timestamp);
                }
                logsRepresentation.put(jsonLog);
            }

            partition.put("logs", logsRepresentation);
            packet.put(partition);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return packet.toString();
    }

    private void putTimestamp(JSONObject log, long time) {
        try {
            // Converts milliseconds to whole seconds as a string, e.g. 1234567 → "1234".
            log.put("ts", "" + (time / 1000));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the fallback for a null or empty value, so missing device fields become empty
     * strings.
     */
    private String firstNonEmpty(String queried, String fallback) {
        return !TextUtils.isEmpty(queried) ? queried : fallback;
    }
}
