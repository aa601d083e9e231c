/*
 * Declares a pair of callbacks for a fragment being resumed and paused.
 */
package com.dianping.luna.app.view;

public interface FragmentLifecycle {

    void fragmentResume();

    void fragmentPause();
}
