/*
 * Saves value under key in the private jsbridge_storage preferences; missing params become empty
 * strings, and apply writes in the background, so success may be sent before the disk write.
 */
package com.dianping.titans.bridge.handler;

import android.content.Context;

public class StoreHandler extends BaseHandler {
    @Override
    public void handle() {
        String key = getRequest().params.optString("key");
        String value = getRequest().params.optString("value");
        getHandlerContext().getContext().getSharedPreferences("jsbridge_storage", Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
        respondSuccess();
    }
}
