/*
 * Copies every map entry into a new JSONObject and returns null for a null map. A JSONException,
 * such as one for a NaN value or a null key, stops the copy, and the object is returned with the
 * entries put so far.
 */
package com.meituan.android.common.performance.utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static JSONObject toJsonObject(Map<String, Object> map) {
        JSONObject json = null;
        if(map == null) {
            return json;
        }

        json = new JSONObject();
        try {
            for (String key : map.keySet()) {
                Object obj = map.get(key);
                json.put(key, obj);
            }
        } catch (JSONException e) {
        }

        return json;
    }
}
