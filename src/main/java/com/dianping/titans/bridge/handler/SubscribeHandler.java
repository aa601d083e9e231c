/*
 * Remembers the action to watch in handle and registers the page with HandlerRegistry; no answer
 * is sent until a matching publish reaches publish.
 */
package com.dianping.titans.bridge.handler;

import com.dianping.titans.bridge.HandlerRegistry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subscribes the page to an action: each publish of it (by this page or another) answers with
 * status "action" and the published data.
 */
public class SubscribeHandler extends BaseHandler {

    private String action;

    @Override
    public void handle() {
        action = getRequest().params.optString("action");
        HandlerRegistry.addListener(getHandlerContext());
    }

    public void publish(JSONObject data) {
        // action is null until handle runs; a call without the action param stores an empty
        // string, which matches only publishes whose action is empty or missing.
        if (action == null || !action.equals(data.optString("action"))) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("status", "action");
            result.put("data", data.opt("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        respond(result);
    }
}
