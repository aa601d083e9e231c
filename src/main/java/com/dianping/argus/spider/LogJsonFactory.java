/*
 * Turns stored rows into upload JSON; both builders return null when the main text (log or path)
 * is empty, and a JSON error leaves a partly filled object.
 */
package com.dianping.argus.spider;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LogJsonFactory {

    public static JSONObject buildLogJson(String level, long time, String category, String log, String screenshot, String extra) {
        JSONObject itemJson = null;
        if (!TextUtils.isEmpty(log)) {
            itemJson = new JSONObject();
            try {
                // For the statistics level only log and customParam are sent, without category,
                // time, level or screenshot.
                if (!level.equals("statistics")) {
                    itemJson.put("category", category);
                    itemJson.put("time", time);
                    itemJson.put("level", level);
                    itemJson.put("screenshot", screenshot);
                }
                itemJson.put("log", log);
                // extra must hold a JSON object string; if it fails to parse, customParam and
                // uploadTime are skipped but log stays in the result.
                JSONObject customParam = new JSONObject(extra);
                customParam.put("uploadTime", System.currentTimeMillis());
                itemJson.put("customParam", customParam);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return itemJson;
    }

    public static JSONObject buildImageJson(String path, String tag, long time) {
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(path)) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("path", path);
                jsonObject.put("tag", tag);
                jsonObject.put("time", time);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonObject;
    }
}
