/*
 * Shows a one-button alert for a bridge request and answers the page once that button is pressed.
 * The reply is sent only from the click listener. If the context is not a LunaActivity, nothing is
 * shown and no reply is ever sent.
 */
package com.dianping.luna.web.handler;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.dianping.luna.app.view.LunaActivity;
import com.dianping.titans.bridge.handler.BaseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertDialogHandler extends BaseHandler {
    @Override
    public void handle() {
        final String message = getRequest().params.optString("message");
        String title = getRequest().params.optString("title");
        String button = getRequest().params.optString("button");
        // A missing or empty button label (optString gives "") falls back to the fixed label
        // "知道了".
        if (getHandlerContext().getContext() instanceof LunaActivity) {
            ((LunaActivity) getHandlerContext().getContext()).showSimpleAlertDialog(message, TextUtils.isEmpty(button) ? "知道了" : button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    JSONObject object = new JSONObject();
                    try {
                        // The reply is always {"ret": true}. The dialog is dismissed before
                        // respond, so the page's callback runs after the alert has closed.
                        object.put("ret", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dialogInterface.dismiss();
                    respond(object);
                }
            });
        }
    }
}
