/*
 * A singleton that compares the installed package's versionCode with the version fields in
 * UpdateInfo's static state. Each check reads the package info afresh.
 */
package com.dianping.atlas.appupdate;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dianping.luna.app.service.UpdateInfo;

/**
 * Tells whether the server offers a newer version than the one running. The offer is the version
 * part of the app config (UpdateInfo), which the config service fetches from the server each time
 * the app comes to the foreground; nothing is asked here.
 */
public class UpdateManager {
    private static UpdateManager instance;
    private Context context;

    private UpdateManager() {
    }

    /**
     * Every call replaces the stored context, so the latest caller's application context is the
     * one used.
     */
    public static synchronized UpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateManager();
        }
        // the application's context, so that no screen is kept
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * True when the config names a version code above the running one and a url to get it from.
     */
    public boolean hasNewVersion() {
        return UpdateInfo.versionCode > currentVersionCode() && !TextUtils.isEmpty(UpdateInfo.updateUrl);
    }

    /**
     * True when the running version may not be used any longer: the server forces the update, or
     * the running version is at or below the expired one.
     */
    public boolean mustUpdate() {
        // The expired code counts inclusively: running 120 with expiredVersionCode 120 must
        // update, while running 121 need not.
        return UpdateInfo.forceUpdate || currentVersionCode() <= UpdateInfo.expiredVersionCode;
    }

    private int currentVersionCode() {
        try {
            // A failed lookup gives 0, so any positive offered code counts as newer.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // the running package is always installed
            return 0;
        }
    }
}
