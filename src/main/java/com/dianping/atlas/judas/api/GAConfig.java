/*
 * Exposes a debug flag, a GAParams context and a scheme string.
 */
package com.dianping.atlas.judas.api;

public interface GAConfig {

    boolean isDebug();

    public com.dianping.atlas.judas.GAParams getGAAppContext();

    String getScheme();
}
