/*
 * Shows a two-button confirm dialog and tells the page which button was chosen. Title, message and
 * both labels come from the request and are passed unchanged to LunaActivity.showMessageDialog,
 * with no defaults filled in here. Each button's listener builds its reply, dismisses the dialog
 * and then responds, so the reply comes only from a button click. If the context is not a
 * LunaActivity, nothing is shown and nothing is sent.
 */
package com.dianping.luna.web.handler;

import android.content.DialogInterface;

import com.dianping.luna.app.view.LunaActivity;
import com.dianping.titans.bridge.handler.BaseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmDialogHandler extends BaseHandler {
    @Override
    public void handle() {
        final String message = getRequest().params.optString("message");
        String title = getRequest().params.optString("title");
        String okButton = getRequest().params.optString("okButton");
        String cancelButton = getRequest().params.optString("cancelButton");
        // Missing parameters arrive here as empty strings from optString, never as null.
        if (getHandlerContext().getContext() instanceof LunaActivity) {
            ((LunaActivity) getHandlerContext().getContext()).showMessageDialog(title, message, okButton,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            JSONObject object = new JSONObject();
                            try {
                                // The OK button answers {"ret": true}.
                                object.put("ret", true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            dialogInterface.dismiss();
                            respond(object);
                        }
                    }, cancelButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            JSONObject object = new JSONObject();
                            try {
                                // The cancel button answers {"ret": false}, so the page tells the
                                // two buttons apart by this single flag.
                                object.put("ret", false);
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
