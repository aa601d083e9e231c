/*
 * Shows a list dialog of the page's choices and answers the page through answer once the user
 * picks one or dismisses the sheet.
 */
package com.dianping.titans.bridge.handler;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * params: title, selections (the choices' texts). Answers {ret: true, selectedIndex} for a
 * choice, {ret: false} when the sheet is dismissed.
 */
public class ActionSheetHandler extends BaseHandler {
    @Override
    public void handle() {
        JSONObject params = getRequest().params;
        JSONArray selections = params.optJSONArray("selections");
        // A missing selections param gives an empty array, so the sheet shows only its title and
        // the loop never touches the null JSONArray.
        String[] items = new String[selections == null ? 0 : selections.length()];
        for (int i = 0; i < items.length; i++) {
            items[i] = selections.optString(i);
        }
        new AlertDialog.Builder(getHandlerContext().getContext())
                .setTitle(params.optString("title"))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's position, equal to its index in selections;
                        // e.g. selections ["A","B"] and a tap on B answer {ret: true,
                        // selectedIndex: 1}.
                        answer(true, which);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // The sheet stays cancelable, so back or a tap outside lands here and the
                        // page still gets an answer.
                        answer(false, -1);
                    }
                })
                .show();
    }

    private void answer(boolean ret, int selectedIndex) {
        JSONObject result = new JSONObject();
        try {
            result.put("ret", ret);
            if (ret) {
                result.put("selectedIndex", selectedIndex);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        respond(result);
    }
}
