/*
 * Forwards a previewImage call and its PreviewImageParam to the registered TitansApi, with itself
 * as the callback for the TTResult. Does nothing when no TitansApi is set.
 */
package com.dianping.titansadapter.handlers;

import com.dianping.titans.bridge.BaseTitansHandler;
import com.dianping.titansadapter.TitansAdapterConfig;
import com.dianping.titansmodel.TTResult;
import com.dianping.titansmodel.params.PreviewImageParam;

public class PreviewImageJsHandler extends BaseTitansHandler<PreviewImageParam,TTResult> {

    @Override
    public void handle() {
        if (TitansAdapterConfig.getApiHandler() != null) {
            TitansAdapterConfig.getApiHandler().previewImage(getParam(),this);
        }
    }
}
