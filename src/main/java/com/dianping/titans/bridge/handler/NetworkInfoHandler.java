/*
 * Reports the active network's type and subtype codes from ConnectivityManager. If the service is
 * missing or no network is active, the reply is an empty object.
 */
package com.dianping.titans.bridge.handler;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;

public class NetworkInfoHandler extends BaseHandler {
    @Override
    public void handle() {
        JSONObject result = new JSONObject();
        try {
            ConnectivityManager cm = (ConnectivityManager) getHandlerContext()
                    .getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                if (ni != null) {
                    // Both values are the platform's numeric constants, not names.
                    result.put("type", ni.getType());
                    result.put("subType", ni.getSubtype());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        respond(result);
    }
}
