/*
 * Forwards a getUserInfo call to the registered TitansApi without parameters, with itself as the
 * callback for the TTUserInfo result. Does nothing when no TitansApi is set.
 */
package com.dianping.titansadapter.handlers;

import com.dianping.titans.bridge.BaseTitansHandler;
import com.dianping.titansadapter.TitansAdapterConfig;
import com.dianping.titansmodel.TTUserInfo;

import org.json.JSONObject;

/**
 * getUserInfo
 */
public class UserInfoJsHandler extends BaseTitansHandler<JSONObject, TTUserInfo> {

    @Override
    public void handle() {
        if (TitansAdapterConfig.getApiHandler() != null) {
            TitansAdapterConfig.getApiHandler().getUserInfo(this);
        }
    }
}
