/*
 * Acknowledges any request with the base success reply and does nothing else.
 */
package com.dianping.titans.bridge.handler;

public class EmptyCallbackHandler extends BaseHandler {
    @Override
    public void handle() {
        respondSuccess();
    }
}
