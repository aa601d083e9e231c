/*
 * Ends the refresh that SetPullDownHandler started; it answers success even when the host has no
 * pull view to stop.
 */
package com.dianping.titans.bridge.handler;

import com.dianping.titans.ui.TitansBaseFragment;

public class StopPullDownHandler extends BaseHandler {
    @Override
    public void handle() {
        if (getHandlerContext() instanceof TitansBaseFragment
                && ((TitansBaseFragment) getHandlerContext()).getPullToRefreshView() != null) {
            ((TitansBaseFragment) getHandlerContext()).getPullToRefreshView().onRefreshComplete();
        }
        respondSuccess();
    }
}
