/*
 * Answers every request with status "fail" and errMsg "ERR_NOT_IMPLEMENTED", so the page's
 * callback still runs.
 */
package com.dianping.titans.bridge.handler;

import org.json.JSONException;
import org.json.JSONObject;

public class NotImplementedHandler extends BaseHandler {
    @Override
    public void handle() {
        JSONObject result = new JSONObject();
        try {
            result.put("status", "fail");
            result.put("errMsg", "ERR_NOT_IMPLEMENTED");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        respond(result);
    }
}
