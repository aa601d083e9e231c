/*
 * Stand-in for the maker's callback library (com.dianping.callback): a service the app tells when
 * a step is done; the application calls finish() on the config service each time it comes back to
 * the foreground.
 */
package com.dianping.callback;

public interface Completable {

    void finish();
}
