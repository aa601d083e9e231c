/*
 * Contract between the bridge and a native handler. The bridge supplies a JsHandlerContext and
 * drives the handler through the onCreate and onDestroy hooks. It passes the raw request string to
 * invoke. The handler answers the page through respond and exposes the parsed request through
 * getRequest. The permission and activity-result callbacks let multi-step handlers, such as the
 * contact picker, continue after the system UI returns.
 */
package com.dianping.titans.bridge.handler;

import android.content.Intent;

import com.dianping.titans.bridge.HandlerRequest;
import com.dianping.titans.bridge.JsHandlerContext;

import org.json.JSONObject;

public interface JsHandler {
    void setHandlerContext(JsHandlerContext jsHandlerContext);
    void onCreate();
    /**
     * Declared to throw, so whoever calls invoke must catch failures from parsing or handling.
     */
    void invoke(String data) throws Exception;
    void respond(JSONObject data);
    HandlerRequest getRequest();
    void onDestroy();

    /**
     * Callback for the result from requesting permissions.
     *
     * @param requestCode  The request code passed when the permissions were requested.
     * @param permissions  The requested permissions.
     * @param grantResults The grant results for the corresponding permissions.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions,
                                   int[] grantResults);

    /**
     * Receive the result from a previous startActivityForResult() call.
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
