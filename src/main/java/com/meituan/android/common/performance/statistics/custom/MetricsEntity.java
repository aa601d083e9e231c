package com.meituan.android.common.performance.statistics.custom;

import com.meituan.android.common.performance.PerformanceMonitor;
import com.meituan.android.common.performance.statistics.StatisticsPayload;
import com.meituan.android.common.performance.utils.JsonUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MetricsEntity extends StatisticsPayload {

    private String type;

    private Map<String, Object> metrics;

    private Map<String, Object> tags;

    public void setType(String type) {
        try {
            this.type = type;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }

    }

    public void setMetrics(Map<String, Object> metrics) {
        try {
            this.metrics = metrics;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }

    }

    public Map<String, Object> getMetrics() {
        try {
            return metrics;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
        return null;
    }

    public void setTags(Map<String, Object> tags) {
        try {
            this.tags = tags;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
    }

    public Map<String, Object> getTags() {
        try {
            return tags;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
        return null;
    }

    @Override
    public JSONObject toJson() {
        try {
            final JSONObject jsonObject = new JSONObject();
            // A JSONException ends this block early; keys already added stay, and the partly
            // filled object is still returned rather than null.
            try {
                // With Android's JSONObject a null value removes the key, so a null type gives a
                // result with no type field.
                jsonObject.put("type", type);
                jsonObject.put("metrics", JsonUtils.toJsonObject(getMetrics()));
                // Tags are written only when the map has at least one entry; a null or empty map
                // gives no tags key.
                if(tags != null && tags.size() > 0) {
                    jsonObject.put("tags", JsonUtils.toJsonObject(getTags()));
                }
            } catch (JSONException e) {
            }

            return jsonObject;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
        return null;
    }
}
