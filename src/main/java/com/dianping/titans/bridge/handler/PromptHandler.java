/*
 * Shows a dialog with a text field prefilled from the page's params and answers with what the user
 * typed, or with a refusal.
 */
package com.dianping.titans.bridge.handler;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * params: title, message, text (the input's first text), placeholder, okButton, cancelButton.
 * Answers {ret: true, text} for ok, {ret: false} for cancel.
 */
public class PromptHandler extends BaseHandler {
    @Override
    public void handle() {
        JSONObject params = getRequest().params;
        String okButton = params.optString("okButton");
        String cancelButton = params.optString("cancelButton");
        // final so the OK listener can read the field at tap time, picking up the user's edits
        // rather than the first text.
        final EditText input = new EditText(getHandlerContext().getContext());
        input.setText(params.optString("text"));
        // The hint shows only while the field is empty.
        input.setHint(params.optString("placeholder"));
        new AlertDialog.Builder(getHandlerContext().getContext())
                .setTitle(params.optString("title"))
                .setMessage(params.optString("message"))
                .setView(input)
                .setCancelable(false)
                .setPositiveButton(TextUtils.isEmpty(okButton) ? "确定" : okButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JSONObject result = new JSONObject();
                        try {
                            result.put("ret", true);
                            // e.g. a first text "ab" edited to "abc" answers {ret: true, text:
                            // "abc"}, plus the status success that respond adds.
                            result.put("text", input.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        respond(result);
                    }
                })
                .setNegativeButton(TextUtils.isEmpty(cancelButton) ? "取消" : cancelButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JSONObject result = new JSONObject();
                        try {
                            // A cancel carries no text key, even when the field holds text.
                            result.put("ret", false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        respond(result);
                    }
                })
                .show();
    }
}
