/*
 * Subclasses supply identity and notification resources through the abstract getters. The concrete
 * methods add a debug alias, a test-server switch that is off unless overridden, and a push on/off
 * flag stored through PushPreferences.
 */
package com.dianping.base.push.pushservice;

import android.content.Context;

/**
 * What the app tells the push package about itself: debug mode, device ids, its name and home
 * url, and the icons and colour of the notifications the package posts. The app's subclass
 * (luna.push.PushNotificationConfig) is handed to PushController.init.
 * Whether the app has switched push on is kept here too, in PushPreferences.
 */
public abstract class PushConfig {

    public abstract boolean isDebug();

    public abstract String getDeviceId();

    public abstract String getMacAddress();

    public abstract String getAppName();

    public abstract String getAppUrl();

    public abstract int getLogoResId();

    public abstract int getSmallIconResId();

    public abstract int getWhiteIconResId();

    public abstract int getColorResId();

    /**
     * Only an alias: it returns whatever the subclass's isDebug answers.
     */
    public boolean isDebugMode() {
        return isDebug();
    }

    /**
     * Whether push logs go to the test server rather than the live one. An app that runs against
     * the test server overrides this.
     */
    public boolean isTestEnv(Context context) {
        return false;
    }

    /**
     * Writes the same "pushEnabled" key that isEnabled reads; the context only serves to reach
     * PushPreferences.
     */
    public void setEnabled(Context context, boolean enabled) {
        PushPreferences.getInstance(context).putBoolean("pushEnabled", enabled);
    }

    /**
     * Push is on until the app switches it off.
     */
    public boolean isEnabled(Context context) {
        return PushPreferences.getInstance(context).getBoolean("pushEnabled", true);
    }
}
