/*
 * Turns a page request into an Android broadcast: the "action" param becomes the intent action,
 * "data" is attached as a string extra, and then the full params are passed to
 * HandlerRegistry.publish.
 */
package com.dianping.titans.bridge.handler;

import android.content.Intent;

import com.dianping.titans.bridge.HandlerRegistry;

import org.json.JSONObject;

public class BroadcastHandler extends BaseHandler {
    @Override
    public void handle() {
        // optString gives "" for a missing key, so the intent then has an empty action.
        String action = getRequest().params.optString("action");
        String data = getRequest().params.optString("data");

        JSONObject result = new JSONObject();
        try {
            Intent intent = new Intent(action);
            intent.putExtra("data", data);
            getHandlerContext().getContext().sendBroadcast(intent);

            HandlerRegistry.publish(getRequest().params);
        } catch (Exception e) {
            // Any failure while sending or publishing turns the reply into {"status":"fail"};
            // success replies with an empty object.
            try {
                result.put("status", "fail");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        respond(result);
    }
}
