/*
 * Forwards a downloadImage call and its DownloadImageParam to the registered TitansApi, with
 * itself as the callback for the TTDownloadImage result. Does nothing when no TitansApi is set.
 */
package com.dianping.titansadapter.handlers;

import com.dianping.titans.bridge.BaseTitansHandler;
import com.dianping.titansadapter.TitansAdapterConfig;
import com.dianping.titansmodel.TTDownloadImage;
import com.dianping.titansmodel.params.DownloadImageParam;

public class DownloadImageJsHandler extends BaseTitansHandler<DownloadImageParam,TTDownloadImage> {

    @Override
    public void handle() {
        if (TitansAdapterConfig.getApiHandler() != null) {
            TitansAdapterConfig.getApiHandler().downloadImage(getParam(),this);
        }
    }
}
