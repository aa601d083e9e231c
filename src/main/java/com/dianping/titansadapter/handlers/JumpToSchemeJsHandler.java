/*
 * Opens the bridge request's "url" parameter as a view intent, attaching "extra" when non-empty.
 * On success it finishes the bridge call and closes the hosting activity; on failure it responds
 * with a fail status.
 */
package com.dianping.titansadapter.handlers;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dianping.titans.bridge.handler.BaseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class JumpToSchemeJsHandler extends BaseHandler {

    @Override
    public void handle() {
        String url = getRequest().params.optString("url");
        String extra = getRequest().params.optString("extra");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (!TextUtils.isEmpty(extra)) {
            intent.putExtra("extra", extra);
        }
        try {
            getActivity().startActivity(intent);
            // Reached only when startActivity does not throw.
            finish();
            getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject resultObj = new JSONObject();
            try {
                resultObj.put("status", "fail");
                resultObj.put("errMsg", "Cannot find matched activity");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // Any exception from starting the activity lands here, not only a missing match.
            respond(resultObj);
        }
    }
}
