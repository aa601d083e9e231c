/*
 * Deletes "key" from the "jsbridge_storage" preferences. commit writes synchronously before
 * success is sent, and removing an absent key still succeeds.
 */
package com.dianping.titans.bridge.handler;

import android.content.Context;

public class StorageRemoveHandler extends BaseHandler {
    @Override
    public void handle() {
        String key = getRequest().params.optString("key");
        getHandlerContext().getContext().getSharedPreferences("jsbridge_storage", Context.MODE_PRIVATE)
                .edit().remove(key).commit();
        respondSuccess();
    }
}
