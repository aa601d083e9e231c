/*
 * Answers a getUA call with a JSON object whose "ua" field holds
 * TitansAdapterConfig.getUserAgent(). That value stays empty until one of the init methods runs,
 * and no TitansApi is needed.
 */
package com.dianping.titansadapter.handlers;

import android.util.Log;

import com.dianping.titans.bridge.handler.BaseHandler;
import com.dianping.titansadapter.TitansAdapterConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUaJsHandler extends BaseHandler {
    @Override
    public void handle() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ua", TitansAdapterConfig.getUserAgent());
        } catch (JSONException e) {   // will never happen
            Log.e("GetUAJsHandler", e.toString());
        }
        respond(jsonObject);
    }
}
