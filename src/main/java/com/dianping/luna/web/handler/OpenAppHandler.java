/*
 * Opens the URL from the web request's params as an ACTION_VIEW intent, attaching any non-empty
 * "extra" string and optionally launching the app's home screen first. On success it finishes the
 * handler and the hosting activity; if any launch fails, it responds with a fail status instead.
 */
package com.dianping.luna.web.handler;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dianping.holybase.app.HolyApplication;
import com.dianping.titans.bridge.handler.BaseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenAppHandler extends BaseHandler {

    @Override
    public void handle() {

        String url = getRequest().params.optString("url");
        String extra = getRequest().params.optString("extra");
        // Only a toHome of exactly 1 counts as true; a missing key defaults to 0.
        boolean goHome = (getRequest().params.optInt("toHome", 0) == 1);

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        if (!TextUtils.isEmpty(extra)) {
            i.putExtra("extra", extra);
        }

        try {
            if (goHome) {
                // Home is started before the target, so the target opens on top of it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(HolyApplication.instance().getAppHost() + "://home"));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivity(intent);
            }
            getActivity().startActivity(i);
            finish();
            getActivity().finish();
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
