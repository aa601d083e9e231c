/*
 * Reads the string stored under "key" in the private "jsbridge_storage" preferences, the same file
 * StorageRemoveHandler edits. An absent key replies {"value": null}, so the page can tell it apart
 * from a stored empty string.
 */
package com.dianping.titans.bridge.handler;

import android.content.Context;

import org.json.JSONObject;

public class StorageGetHandler extends BaseHandler {
    @Override
    public void handle() {
        String key = getRequest().params.optString("key");

        // A missing "key" param becomes "", which is looked up as an ordinary key.
        String data = getHandlerContext().getContext().
                getSharedPreferences("jsbridge_storage", Context.MODE_PRIVATE)
                .getString(key, null);

        JSONObject result = new JSONObject();
        try {
            if (data == null) {
                result.put("value", JSONObject.NULL);
            } else {
                result.put("value", data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        respond(result);
    }
}
