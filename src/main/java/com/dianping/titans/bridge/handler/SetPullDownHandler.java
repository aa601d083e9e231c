/*
 * Turns on pull-to-refresh for a page hosted in a TitansBaseFragment and answers the same callback
 * with each pull.
 */
package com.dianping.titans.bridge.handler;

import com.dianping.titans.pulltorefresh.PullToRefreshBase;
import com.dianping.titans.ui.TitansBaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user pull the page down to refresh; each pull answers with status "action", and the
 * page ends the refresh with stopPullDown.
 */
public class SetPullDownHandler extends BaseHandler {
    @Override
    public void handle() {
        PullToRefreshBase pull = getHandlerContext() instanceof TitansBaseFragment
                ? ((TitansBaseFragment) getHandlerContext()).getPullToRefreshView() : null;
        JSONObject result = new JSONObject();
        try {
            // With no pull view, or with a host of another kind, it answers status fail once and
            // leaves refreshing off.
            if (pull == null) {
                result.put("status", "fail");
                respond(result);
                return;
            }
            result.put("status", "action");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        pull.setPullToRefreshEnabled(true);
        // The one result object is reused for every pull; it already has status action, so respond
        // leaves it unchanged.
        pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                respond(result);
            }
        });
    }
}
