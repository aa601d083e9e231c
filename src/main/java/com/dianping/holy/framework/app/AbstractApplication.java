/*
 * Base application that registers itself for activity lifecycle callbacks when created; subclasses
 * implement those callbacks and the IApplicationLifecycle hooks.
 */
package com.dianping.holy.framework.app;

import android.app.Application;
import android.support.multidex.MultiDexApplication;

public abstract class AbstractApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks, IApplicationLifecycle {

    @Override
    public void onCreate() {
        super.onCreate();
        this.registerActivityLifecycleCallbacks(this);
    }

}
