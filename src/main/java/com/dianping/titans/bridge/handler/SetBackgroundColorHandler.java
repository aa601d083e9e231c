/*
 * Sets the host background from the "color" param. A six-character value gets a "#" prefix, so
 * "ff0000" becomes "#ff0000".
 */
package com.dianping.titans.bridge.handler;

import android.graphics.Color;

public class SetBackgroundColorHandler extends BaseHandler {
    @Override
    public void handle() {
        String color = getRequest().params.optString("color");
        if (color.length() == 6) {
            color = "#" + color;
        }

        // parseColor throws IllegalArgumentException on unparsable input, and no reply is sent
        // from here then.
        getHandlerContext().setBackgroundColor(Color.parseColor(color));
        respondSuccess();
    }
}
