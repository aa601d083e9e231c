/*
 * Installs the left title-bar button through the title bar host. It uses buttonImage when set,
 * otherwise the title, icon and style fields inherited from BaseTitleBarJsHandler. When the
 * request url is "0" the button gets defaultClickListener. Otherwise every click sends
 * {"status":"action"} to the page, so one request can produce many replies.
 */
package com.dianping.titans.bridge.handler;

import android.util.Log;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

public class TitleBarButtonHandler extends BaseTitleBarJsHandler {
    @Override
    public void setupButton() {
        if (buttonImage != null) {
            // "0".equals also handles a null url, which falls through to the replying listener.
            getHandlerContext().getTitleBarHost().setLLButton(buttonImage, "0".equals(getRequest().url) ? defaultClickListener : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("status", "action");
                    } catch (JSONException e) {
                        Log.e("BaseJsHandler", e.toString());
                    }
                    respond(result);
                }
            });

            // Clearing the image makes a later setupButton call on this instance take the
            // title/icon branch unless buttonImage is set again.
            buttonImage = null;

        } else {
            getHandlerContext().getTitleBarHost().setLLButton(buttonTitle, buttonIcon, buttonStyle, "0".equals(getRequest().url) ? defaultClickListener : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("status", "action");
                    } catch (JSONException e) {
                        Log.e("BaseJsHandler", e.toString());
                    }
                    respond(result);
                }
            });
        }
    }
}
