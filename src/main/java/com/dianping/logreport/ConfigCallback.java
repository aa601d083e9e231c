/*
 * Receives the hertz config as JSON text, or null on failure.
 */
package com.dianping.logreport;

public interface ConfigCallback {
    void onConfigLoaded(String hertz);
}
