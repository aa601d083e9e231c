/*
 * Holds a status code and a raw body; success and the JSON are worked out again on each call, not
 * stored.
 */
package com.dianping.argus.spider.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server's answer to an Argus upload: the HTTP status and the body, which the collector sends as
 * JSON (an optional "config" object changes the report limits).
 */
public class ReportResponse {

    public int httpCode;
    private String body;

    public ReportResponse(int httpCode, String body) {
        this.httpCode = httpCode;
        this.body = body;
    }

    public boolean isSuccess() {
        // Integer division keeps only the hundreds: 200 and 204 give 2, 199 gives 1 and 302 gives
        // 3.
        return httpCode / 100 == 2;
    }

    /**
     * Null when the body is empty or not a JSON object.
     */
    public JSONObject getJson() {
        if (body == null || body.length() == 0) {
            return null;
        }
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }
}
