/*
 * Forwards a logout call to the registered TitansApi without parameters, with itself as the
 * callback for the TTResult. Does nothing when no TitansApi is set.
 */
package com.dianping.titansadapter.handlers;

import com.dianping.titans.bridge.BaseTitansHandler;
import com.dianping.titansadapter.TitansAdapterConfig;
import com.dianping.titansmodel.TTResult;

import org.json.JSONObject;

public class LogoutJsHandler extends BaseTitansHandler<JSONObject, TTResult> {

    @Override
    public void handle() {
        if (TitansAdapterConfig.getApiHandler() != null) {
            TitansAdapterConfig.getApiHandler().logout(this);
        }
    }
}
