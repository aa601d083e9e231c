package com.dianping.luna.web.handler;

import android.content.DialogInterface;

import com.dianping.luna.app.view.LunaActivity;
import com.dianping.titans.bridge.handler.c;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmDialogHandler extends c {
    @Override
    public void a() {
        final String message = e().d.optString("message");
        String title = e().d.optString("title");
        String okButton = e().d.optString("okButton");
        String cancelButton = e().d.optString("cancelButton");
        if (f().getContext() instanceof LunaActivity) {
            ((LunaActivity) f().getContext()).showMessageDialog(title, message, okButton,
                    new DialogInterface.OnClickListener() {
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
                    }, cancelButton, new DialogInterface.OnClickListener() {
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
                    });
        }
    }
}
