package com.dianping.luna.web.handler;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.dianping.luna.app.view.LunaActivity;
import com.dianping.titans.bridge.handler.c;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertDialogHandler extends c {
    @Override
    public void a() {
        final String message = e().d.optString("message");
        String title = e().d.optString("title");
        String button = e().d.optString("button");
        if (f().getContext() instanceof LunaActivity) {
            ((LunaActivity) f().getContext()).showSimpleAlertDialog(message, TextUtils.isEmpty(button) ? "知道了" : button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("ret", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dialogInterface.dismiss();
                    a(object);
                }
            });
        }
    }
}
