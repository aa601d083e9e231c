/*
 * Declares a single no-argument `onDestroy` callback that implementers run on teardown.
 */
package com.dianping.luna.app.mvp.presenter;

public interface Lifecycle {
    void onDestroy();
}
