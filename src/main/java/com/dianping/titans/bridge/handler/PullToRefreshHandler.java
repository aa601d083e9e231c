/*
 * On a TitansBaseFragment host, enabled == 1 turns pull-to-refresh on and any other or missing
 * value turns it off. Other hosts are ignored, and no reply is ever sent.
 */
package com.dianping.titans.bridge.handler;

import com.dianping.titans.ui.TitansBaseFragment;

public class PullToRefreshHandler extends BaseHandler {
    @Override
    public void handle() {
        int enabled = getRequest().params.optInt("enabled");
        if (getHandlerContext() instanceof TitansBaseFragment) {
            ((TitansBaseFragment) getHandlerContext()).setPullToRefreshEnabled(enabled == 1);
        }
    }
}
