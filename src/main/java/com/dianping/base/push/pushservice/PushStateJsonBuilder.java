/*
 * Wraps a state code, the current server time and the caller's params into one JSON string with
 * the keys state, time and params.
 */
package com.dianping.base.push.pushservice;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class PushStateJsonBuilder {
    private static final String TAG = PushStateJsonBuilder.class.getSimpleName();

    public synchronized static String buildStateJson(Context context, int state, JSONObject params) {

        String ret = "";
        try {

            JSONObject temp = new JSONObject();
            temp.put("state", state);
            temp.put("time", ServerTime.getServerTime(context));
            temp.put("params", params);

            ret = temp.toString();

        } catch (JSONException e) {
            PushLogger.e(TAG, e.toString());
        }
        return ret;
    }
}
