/*
 * Forwards an uploadPhoto call and its UploadPhotoParam to the registered TitansApi, with itself
 * as the callback for the TTUploadPhoto result. Does nothing when no TitansApi is set.
 */
package com.dianping.titansadapter.handlers;

import com.dianping.titans.bridge.BaseTitansHandler;
import com.dianping.titansadapter.TitansAdapterConfig;
import com.dianping.titansmodel.TTUploadPhoto;
import com.dianping.titansmodel.params.UploadPhotoParam;

public class UploadPhotoJsHandler extends BaseTitansHandler<UploadPhotoParam,TTUploadPhoto> {

    @Override
    public void handle() {
        if (TitansAdapterConfig.getApiHandler() != null) {
            TitansAdapterConfig.getApiHandler().uploadPhoto(getParam(),this);
        }
    }
}
