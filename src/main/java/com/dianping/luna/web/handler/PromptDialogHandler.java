package com.dianping.luna.web.handler;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.dianping.luna.R;
import com.dianping.luna.app.utils.TextUtils;
import com.dianping.luna.app.view.LunaActivity;
import com.dianping.luna.app.widget.MessageDialog;
import com.dianping.titans.bridge.handler.c;

import org.json.JSONException;
import org.json.JSONObject;

public class PromptDialogHandler extends c {
    @Override
    public void a() {
        final String message = e().d.optString("message");
        String title = e().d.optString("title");
        String okButton = e().d.optString("okButton");
        String cancelButton = e().d.optString("cancelButton");
        String inputText = e().d.optString("text");
        String hintText = e().d.optString("placeholder");
        LunaActivity mContext = (LunaActivity) f().getContext();
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_message_input_content, null, false);

        final EditText editText = (EditText) contentView.findViewById(R.id.dialog_input_edittext);

        editText.setHint(hintText);
        new MessageDialog.Builder(mContext)
                .setTitle(TextUtils.isEmpty(title)?"提示":title)
                .setCustomView(contentView)
                .setPositiveButton(TextUtils.isEmpty(okButton)?"确定":okButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("ret", true);
                            object.put("text", editText.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dialogInterface.dismiss();
                        a(object);
                    }
                })
                .setNegativeButton(TextUtils.isEmpty(cancelButton)?"取消":cancelButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("ret", false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dialogInterface.dismiss();
                        a(object);
                    }
                })
                .create().show();
    }
}
