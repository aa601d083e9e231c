/*
 * Declares a single completion hook that implementers run through onComplete.
 */
package com.dianping.atlas.judas;

public interface Callback {
    void onComplete();
}
