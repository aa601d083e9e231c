/*
 * Opens the "url" param with an ACTION_VIEW intent and forwards a non-empty "extra" as a string
 * extra. It replies success, or fail with "Cannot find matched activity" when startActivity
 * throws.
 */
package com.dianping.titans.bridge.handler;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenUrlHandler extends BaseHandler {
    @Override
    public void handle() {
        String url = getRequest().params.optString("url");
        String extra = getRequest().params.optString("extra");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A missing url becomes "" and parses to an empty Uri; whether any activity accepts it
        // decides the outcome.
        intent.setData(Uri.parse(url));

        // An empty extra is skipped, so receivers see no "extra" key at all.
        if (!TextUtils.isEmpty(extra)) {
            intent.putExtra("extra", extra);
        }

        try {
            getHandlerContext().startActivity(intent);
            // Success is sent only after startActivity returns, so a throw never produces two
            // replies.
            respondSuccess();

        } catch (Exception e) {
            e.printStackTrace();

            JSONObject result = new JSONObject();
            try {
                result.put("status", "fail");
                result.put("errMsg", "Cannot find matched activity");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            respond(result);
        }
    }
}
