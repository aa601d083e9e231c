/*
 * Forwards a getCityInfo call to the registered TitansApi without parameters, with itself as the
 * callback for the TTCityInfo result. Does nothing when no TitansApi is set.
 */
package com.dianping.titansadapter.handlers;

import com.dianping.titans.bridge.BaseTitansHandler;
import com.dianping.titansadapter.TitansAdapterConfig;
import com.dianping.titansmodel.TTCityInfo;

import org.json.JSONObject;

/**
 * getCityInfo
 */
public class CityInfoJsHandler extends BaseTitansHandler<JSONObject, TTCityInfo> {

    @Override
    public void handle() {
        if (TitansAdapterConfig.getApiHandler() != null) {
            TitansAdapterConfig.getApiHandler().getCityInfo(this);
        }
    }
}
