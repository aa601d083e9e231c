package com.dianping.bee;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Simple class to store info of a HTTP response. You should get the Bee's response from {@link Bee#getResponse()}
 */
public class Response2 {

    public int statusCode;
    public byte[] body;
    private JSONObject json;

    public boolean isSuccess() {
        // Any 2xx counts, for example 204 / 100 = 2; negative statuses never succeed.
        return statusCode / 100 == 2;
    }

    public JSONObject getJson() {
        if (json != null) {
            return json;
        }
        // Only a successful body is parsed, using the platform default charset.
        if (isSuccess()) {
            String content = new String(body);
            try {
                json = new JSONObject(content);
                return json;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A failure or unparsable body caches an empty object, so this never returns null.
        if (json == null) {
            json = new JSONObject();
        }
        return json;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }
}
