/*
 * Reads a title bar button's look from the call's params in handle, then calls the subclass's
 * setupButton, which places the button using those fields and usually actionListener for its taps.
 */
package com.dianping.titans.bridge.handler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets one title bar button from the page's params: text, icon (back, search, share, close, or a
 * drawable's name), image (a base64 picture, shown instead of both), style. Each tap answers the
 * page with status "action".
 */
public abstract class BaseTitleBarJsHandler extends BaseHandler {

    protected Bitmap buttonImage;
    protected String buttonTitle;
    protected String buttonIcon;
    protected boolean buttonStyle;
    protected View.OnClickListener defaultClickListener;

    public abstract void setupButton();

    @Override
    public void handle() {
        JSONObject params = getRequest().params;
        buttonTitle = params.optString("text");
        buttonIcon = params.optString("icon");
        // A missing style counts as 1, giving true; any other number gives false.
        buttonStyle = params.optInt("style", 1) == 1;
        String image = params.optString("image");
        if (!TextUtils.isEmpty(image)) {
            byte[] bytes = Base64.decode(image, Base64.DEFAULT);
            // decodeByteArray returns null for bytes that are not a picture, leaving buttonImage
            // null so the subclass falls back to text and icon; an image param that is not valid
            // base64 makes decode throw out of handle.
            buttonImage = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        // the screen's own back, for a page that gives the button back
        defaultClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHandlerContext().getTitleBarHost().goBack();
            }
        };
        setupButton();
    }

    /**
     * Returns a new listener on each call; every tap answers the same callback id, and because
     * status is already action, respond leaves it unchanged.
     */
    protected View.OnClickListener actionListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject result = new JSONObject();
                try {
                    result.put("status", "action");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                respond(result);
            }
        };
    }
}
