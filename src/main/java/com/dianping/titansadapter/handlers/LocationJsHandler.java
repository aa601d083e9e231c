/*
 * Forwards a getLocation call to the registered TitansApi without parameters, with itself as the
 * callback for the TTLocation result. Does nothing when no TitansApi is set.
 */
package com.dianping.titansadapter.handlers;

import com.dianping.titans.bridge.BaseTitansHandler;
import com.dianping.titansadapter.TitansAdapterConfig;
import com.dianping.titansmodel.TTLocation;

import org.json.JSONObject;

/**
 * getLocation
 */
public class LocationJsHandler extends BaseTitansHandler<JSONObject, TTLocation> {

    @Override
    public void handle() {
        if (TitansAdapterConfig.getApiHandler() != null) {
            TitansAdapterConfig.getApiHandler().getLocation(this);
        }
    }
}
