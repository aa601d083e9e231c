/*
 * Removes the page's context, the object SubscribeHandler registered, from HandlerRegistry and
 * answers success.
 */
package com.dianping.titans.bridge.handler;

import com.dianping.titans.bridge.HandlerRegistry;

/**
 * The page hears no more publications.
 */
public class UnsubscribeHandler extends BaseHandler {
    @Override
    public void handle() {
        HandlerRegistry.removeListener(getHandlerContext());
        respondSuccess();
    }
}
