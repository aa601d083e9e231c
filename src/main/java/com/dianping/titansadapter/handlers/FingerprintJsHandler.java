/*
 * Forwards a getFingerprint call and its FingerprintParam to TitansApi.fingerprint, with itself as
 * the callback for the TTFingerprint result. Does nothing when no TitansApi is set.
 */
package com.dianping.titansadapter.handlers;

import com.dianping.titans.bridge.BaseTitansHandler;
import com.dianping.titansadapter.TitansAdapterConfig;
import com.dianping.titansmodel.TTFingerprint;
import com.dianping.titansmodel.params.FingerprintParam;

public class FingerprintJsHandler extends BaseTitansHandler<FingerprintParam, TTFingerprint> {
    @Override
    public void handle() {
        if (TitansAdapterConfig.getApiHandler() != null) {
            TitansAdapterConfig.getApiHandler().fingerprint(getParam(),this);
        }
    }
}
