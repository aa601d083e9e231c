/*
 * Sets the title bar's text from the title param, empty when it is missing, and answers success.
 */
package com.dianping.titans.bridge.handler;

public class SetTitleHandler extends BaseHandler {
    @Override
    public void handle() {
        getHandlerContext().getTitleBarHost().setTitle(getRequest().params.optString("title"));
        respondSuccess();
    }
}
