/*
 * Declares hooks for application-wide start, pause, resume and stop events.
 */
package com.dianping.holy.framework.app;

public interface IApplicationLifecycle {
    void onApplicationStart();

    void onApplicationPause();

    void onApplicationResume();

    void onApplicationStop();
}
