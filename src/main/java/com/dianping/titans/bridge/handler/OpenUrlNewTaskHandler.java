/*
 * Views the "url" param with FLAG_ACTIVITY_CLEAR_TOP and ignores any "extra". It replies with an
 * empty object on success, or with status "fail" when startActivity throws.
 */
package com.dianping.titans.bridge.handler;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenUrlNewTaskHandler extends BaseHandler {
    @Override
    public void handle() {
        String url = getRequest().params.optString("url");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // setFlags replaces all flags, so CLEAR_TOP is the only one set; no new-task flag is added
        // here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        JSONObject result = new JSONObject();
        try {
            getHandlerContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

            try {
                result.put("status", "fail");
                result.put("errMsg", "Cannot find matched activity");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        respond(result);
    }
}
