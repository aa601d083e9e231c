/*
 * Forwards a bind call and its BindParam to the registered TitansApi, with itself as the callback
 * for the TTBind result. Does nothing when no TitansApi is set.
 */
package com.dianping.titansadapter.handlers;

import com.dianping.titans.bridge.BaseTitansHandler;
import com.dianping.titansadapter.TitansAdapterConfig;
import com.dianping.titansmodel.TTBind;
import com.dianping.titansmodel.params.BindParam;

public class BindJsHandler extends BaseTitansHandler<BindParam,TTBind> {

    @Override
    public void handle() {
        if (TitansAdapterConfig.getApiHandler() != null) {
            TitansAdapterConfig.getApiHandler().bind(getParam(),this);
        }
    }
}
