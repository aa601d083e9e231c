/*
 * Forwards a pay call and its PayParam to the registered TitansApi, with itself as the callback
 * for the TTPay result. Does nothing when no TitansApi is set.
 */
package com.dianping.titansadapter.handlers;

import com.dianping.titans.bridge.BaseTitansHandler;
import com.dianping.titansadapter.TitansAdapterConfig;
import com.dianping.titansmodel.TTPay;
import com.dianping.titansmodel.params.PayParam;

/**
 * pay
 */
public class PayJsHandler extends BaseTitansHandler<PayParam,TTPay> {

    @Override
    public void handle() {
        if (TitansAdapterConfig.getApiHandler() != null) {
            TitansAdapterConfig.getApiHandler().pay(getParam(),this);
        }
    }
}
