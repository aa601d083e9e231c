/*
 * Carries one bridge call from start to answer. invoke parses the call URL into a HandlerRequest,
 * then runs onCreate and handle in that order; subclasses read getRequest and getHandlerContext
 * and answer with respond, respondSuccess or fail, which turn the answer into a script run through
 * the page's loadJs. The page's context must be set with setHandlerContext before any answer, or
 * respond does nothing.
 */
package com.dianping.titans.bridge.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.dianping.titans.bridge.HandlerRequest;
import com.dianping.titans.bridge.JsHandlerContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One bridge call. The page asks with js://_?method=<name>&args=<json object>&callbackId=<id>;
 * the answer goes to window.DPApp.callback(id, result), with status "success" unless the handler
 * says otherwise ("fail" with errMsg, or "action" for repeated events such as button taps).
 */
public abstract class BaseHandler implements JsHandler {

    private JsHandlerContext handlerContext;

    private HandlerRequest request;

    public abstract void handle();

    @Override
    public void setHandlerContext(JsHandlerContext jsHandlerContext) {
        this.handlerContext = jsHandlerContext;
    }

    public JsHandlerContext getHandlerContext() {
        return handlerContext;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void invoke(String url) throws Exception {
        Uri uri = Uri.parse(url);
        request = new HandlerRequest();
        request.url = url;
        request.name = uri.getQueryParameter("method");
        request.id = uri.getQueryParameter("callbackId");
        String args = uri.getQueryParameter("args");
        // Missing args gives an empty object, so the handlers' opt calls never meet a null params;
        // malformed args throws JSONException out of invoke before handle runs.
        request.params = TextUtils.isEmpty(args) ? new JSONObject() : new JSONObject(args);
        // The request is stored first so that onCreate and handle can already read it.
        onCreate();
        handle();
    }

    @Override
    public HandlerRequest getRequest() {
        return request;
    }

    @Override
    public void respond(JSONObject data) {
        // A call without a callback id wants no answer.
        if (handlerContext == null || request == null || TextUtils.isEmpty(request.id)) {
            return;
        }
        // The status key is added in place to the given object; an object that already has a
        // status, such as fail or action, keeps it.
        JSONObject result = data == null ? new JSONObject() : data;
        try {
            if (!result.has("status")) {
                result.put("status", "success");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // quote turns the id into a JavaScript string literal, and the DPApp checks keep the
        // script quiet on a page without the callback; respond may run many times for one call,
        // each answer reaching the same id.
        handlerContext.loadJs("javascript:window.DPApp && window.DPApp.callback && window.DPApp.callback("
                + JSONObject.quote(request.id) + "," + result + ")");
    }

    public void respondSuccess() {
        respond(new JSONObject());
    }

    /**
     * Answers the page that the call failed, with errMsg saying why.
     */
    public void fail(String errMsg) {
        JSONObject result = new JSONObject();
        try {
            result.put("status", "fail");
            result.put("errMsg", errMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        respond(result);
    }

    /**
     * Called once the handler has done its job; nothing of the base's is held until then.
     */
    public void finish() {
    }

    /**
     * The screen that hosts the page, or null when the page is not in an activity.
     */
    public Activity getActivity() {
        Context context = handlerContext == null ? null : handlerContext.getContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
