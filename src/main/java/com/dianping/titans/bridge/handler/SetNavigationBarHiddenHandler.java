/*
 * Hides the title bar with GONE, freeing its space, only when hidden is 1; any other value, or
 * none, shows it.
 */
package com.dianping.titans.bridge.handler;

import android.view.View;

public class SetNavigationBarHiddenHandler extends BaseHandler {
    @Override
    public void handle() {
        boolean hidden = getRequest().params.optInt("hidden") == 1;
        getHandlerContext().getTitleBarHost().setVisibility(hidden ? View.GONE : View.VISIBLE);
        respondSuccess();
    }
}
