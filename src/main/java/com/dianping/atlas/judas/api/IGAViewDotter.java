/*
 * Implemented by views that supply their own tracking name and extra params.
 */
package com.dianping.atlas.judas.api;

public interface IGAViewDotter {

    /**
     * GA名称
     */
    public String getGAString();

    /**
     * GA 附加信息
     */
    public com.dianping.atlas.judas.GAParams getGAExtraParams();
}
