/*
 * Turns scroll handling off on the host with setOnScroll(false), then replies success.
 */
package com.dianping.titans.bridge.handler;

public class ScrollDisableHandler extends BaseHandler {
    @Override
    public void handle() {
        getHandlerContext().setOnScroll(false);
        respondSuccess();
    }
}
