/*
 * Turns scroll handling on with setOnScroll(true), then replies success.
 */
package com.dianping.titans.bridge.handler;

public class ScrollEnableHandler extends BaseHandler {
    @Override
    public void handle() {
        getHandlerContext().setOnScroll(true);
        respondSuccess();
    }
}
