/*
 * Shows a one-button dialog built from the page's params and answers the page when the button is
 * tapped.
 */
package com.dianping.titans.bridge.handler;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * params: title, message, button. Answers {ret: true} once the button is tapped.
 */
public class AlertHandler extends BaseHandler {
    @Override
    public void handle() {
        JSONObject params = getRequest().params;
        String button = params.optString("button");
        new AlertDialog.Builder(getHandlerContext().getContext())
                .setTitle(params.optString("title"))
                .setMessage(params.optString("message"))
                .setCancelable(false)
                .setPositiveButton(TextUtils.isEmpty(button) ? "知道了" : button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JSONObject result = new JSONObject();
                        try {
                            // No status is set here, so respond adds success.
                            result.put("ret", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        respond(result);
                    }
                })
                .show();
    }
}
