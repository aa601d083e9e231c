/*
 * Forwards a chooseImage call and its ChooseImageParam to the registered TitansApi, with itself as
 * the callback for the TTChooseImage result. Does nothing when no TitansApi is set.
 */
package com.dianping.titansadapter.handlers;

import com.dianping.titans.bridge.BaseTitansHandler;
import com.dianping.titansadapter.TitansAdapterConfig;
import com.dianping.titansmodel.TTChooseImage;
import com.dianping.titansmodel.params.ChooseImageParam;

public class ChooseImageJsHandler extends BaseTitansHandler<ChooseImageParam,TTChooseImage> {

    @Override
    public void handle() {
        if (TitansAdapterConfig.getApiHandler() != null) {
            TitansAdapterConfig.getApiHandler().chooseImage(getParam(),this);
        }
    }
}
