/*
 * Forwards a share call and its ShareParam to the registered TitansApi, with itself as the
 * callback for the TTShare result. Does nothing when no TitansApi is set.
 */
package com.dianping.titansadapter.handlers;

import com.dianping.titans.bridge.BaseTitansHandler;
import com.dianping.titansadapter.TitansAdapterConfig;
import com.dianping.titansmodel.TTShare;
import com.dianping.titansmodel.params.ShareParam;

public class ShareJsHandler extends BaseTitansHandler<ShareParam, TTShare> {
    @Override
    public void handle() {
        if (TitansAdapterConfig.getApiHandler() != null) {
            TitansAdapterConfig.getApiHandler().share(getParam(),this);
        }
    }
}
