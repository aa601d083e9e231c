/*
 * Tracks the activity lifecycle so that each activity can be reported to LoadTimeAnalyser under a
 * key made from its toString() text up to the '@' sign. The process-wide static fields
 * currentActivity and activityStack are shared by every callback and hold the last created
 * activity's full string and the keys of live activities. setApplication must run before register,
 * because register and unregister do nothing while the application is null. Each callback swallows
 * any Throwable, so a failure skips that event's stack update and analyser call.
 */
package com.meituan.android.common.performance.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.meituan.android.common.performance.LoadTimeAnalyser;

import java.util.LinkedList;

public class ActivityNameTracker {
    public static Application application;

    /**
     * 将当前整个Activity字符串记录在这里,用以保存上一个Activity
     * 包名.类名@HashCode
     */
    public static String currentActivity = "";
    /**
     * Keys in creation order. An activity created twice appears twice, and each removal drops only
     * one copy.
     */
    public static LinkedList<String> activityStack = new LinkedList<String>();

    private static volatile ActivityNameTracker instance;

    private ActivityNameCallbacks callbacks = new ActivityNameCallbacks();

    /**
     * Synchronized lazy creation, so concurrent first callers share a single instance.
     */
    public static synchronized ActivityNameTracker getInstance() {
        if (instance == null) {
            instance = new ActivityNameTracker();
        }
        return instance;
    }

    public void setApplication(Application application) {
        ActivityNameTracker.application = application;
    }

    /**
     * 注册Application Activity生命周期回调
     */
    public void register() {
        // Unregistering first keeps a repeated register from adding the same callbacks twice, and
        // it also resets currentActivity.
        unregister();
        if (application != null) {
            application.registerActivityLifecycleCallbacks(callbacks);
        }

    }

    /**
     * 取消注册Application Activity生命周期回调
     */
    public void unregister() {
        currentActivity = "";

        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(callbacks);
        }

    }

    private static final class ActivityNameCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            try {
                ActivityNameTracker.currentActivity = activity.toString();
                // Example: "com.app.MainActivity@1a2b3c" gives the key "com.app.MainActivity". If
                // the string has no '@', indexOf returns -1, substring throws, and the event is
                // dropped.
                int dotIndex = ActivityNameTracker.currentActivity.indexOf('@');
                String key = ActivityNameTracker.currentActivity.substring(0, dotIndex);

                updateStack(key, true);
                LoadTimeAnalyser.analyseLoadTime(key, true);
            } catch (Throwable th) {
            }
        }

        private void updateStack(String name, boolean isCreate) {
            if (isCreate) {
                activityStack.add(name);
            } else {
                // LinkedList.remove(Object) removes only the first equal key and does nothing if
                // the key is absent.
                activityStack.remove(name);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            try {
                // The key comes from currentActivity, which is the last created activity, not from
                // the resumed one. When the two differ, that key is dropped from the stack. If
                // currentActivity is "" (after unregister), the substring call throws and nothing
                // happens.
                int dotIndex = ActivityNameTracker.currentActivity.indexOf('@');
                String key = ActivityNameTracker.currentActivity.substring(0, dotIndex);

                if (!key.equals(activity.toString().substring(0, activity.toString().indexOf('@')))) {
                    updateStack(key, false);
                }

                LoadTimeAnalyser.analyseLoadGui(key, true);

            } catch (Throwable th) {
            }

        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            try {
                // The key is the name of the activity being destroyed.
                int dotIndex = activity.toString().indexOf('@');
                // Unlike resume, destroy builds its key from the activity passed in, so it removes
                // that exact entry.
                String key = activity.toString().substring(0, dotIndex);

                updateStack(key, false);
                LoadTimeAnalyser.analyseLoadReport(key, true);
            } catch (Throwable th) {
            }
        }

    }
}
