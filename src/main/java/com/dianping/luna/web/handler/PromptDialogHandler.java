/*
 * Shows a text-input dialog and returns what the user typed. The request supplies the title,
 * button labels, prefilled text and placeholder. The input view is inflated from
 * dialog_message_input_content and set as the custom view of a MessageDialog. The positive button
 * returns the text with ret true, and the negative button returns only ret false.
 */
package com.dianping.luna.web.handler;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.dianping.luna.R;
import com.dianping.luna.app.utils.TextUtils;
import com.dianping.luna.app.view.LunaActivity;
import com.dianping.luna.app.widget.MessageDialog;
import com.dianping.titans.bridge.handler.BaseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class PromptDialogHandler extends BaseHandler {
    @Override
    public void handle() {
        final String message = getRequest().params.optString("message");
        String title = getRequest().params.optString("title");
        String okButton = getRequest().params.optString("okButton");
        String cancelButton = getRequest().params.optString("cancelButton");
        String inputText = getRequest().params.optString("text");
        String hintText = getRequest().params.optString("placeholder");
        // The context must be a LunaActivity; any other type throws ClassCastException at this
        // cast.
        LunaActivity mContext = (LunaActivity) getHandlerContext().getContext();
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_message_input_content, null, false);

        // editText is final so the OK listener can read it. Its text is read at click time, so
        // edits the user made are what gets returned.
        final EditText editText = (EditText) contentView.findViewById(R.id.dialog_input_edittext);

        // text prefills the field and placeholder becomes its hint; missing values arrive as ""
        // from optString.
        editText.setText(inputText);
        editText.setHint(hintText);
        // An empty title or button label falls back to "提示", "确定" or "取消" respectively.
        new MessageDialog.Builder(mContext)
                .setTitle(TextUtils.isEmpty(title)?"提示":title)
                .setCustomView(contentView)
                .setPositiveButton(TextUtils.isEmpty(okButton)?"确定":okButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("ret", true);
                            // The OK reply carries the current input. For example, typing "abc"
                            // gives {"ret": true, "text": "abc"}.
                            object.put("text", editText.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dialogInterface.dismiss();
                        respond(object);
                    }
                })
                .setNegativeButton(TextUtils.isEmpty(cancelButton)?"取消":cancelButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        JSONObject object = new JSONObject();
                        try {
                            // Cancel answers only {"ret": false}; no text is sent even if
                            // something was typed.
                            object.put("ret", false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dialogInterface.dismiss();
                        respond(object);
                    }
                })
                .create().show();
    }
}
