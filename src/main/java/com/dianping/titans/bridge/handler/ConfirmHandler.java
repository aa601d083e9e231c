/*
 * Shows a two-button dialog from the page's params and answers through answer with which button
 * was tapped.
 */
package com.dianping.titans.bridge.handler;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * params: title, message, okButton, cancelButton. Answers {ret: true} for ok, {ret: false} for
 * cancel.
 */
public class ConfirmHandler extends BaseHandler {
    @Override
    public void handle() {
        JSONObject params = getRequest().params;
        String okButton = params.optString("okButton");
        String cancelButton = params.optString("cancelButton");
        new AlertDialog.Builder(getHandlerContext().getContext())
                .setTitle(params.optString("title"))
                .setMessage(params.optString("message"))
                .setCancelable(false)
                .setPositiveButton(TextUtils.isEmpty(okButton) ? "确定" : okButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(true);
                    }
                })
                .setNegativeButton(TextUtils.isEmpty(cancelButton) ? "取消" : cancelButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(false);
                    }
                })
                .show();
    }

    private void answer(boolean ret) {
        JSONObject result = new JSONObject();
        try {
            // No status is put here, so respond marks the answer success whichever button was
            // tapped; the page reads ret to tell the two apart.
            result.put("ret", ret);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        respond(result);
    }
}
