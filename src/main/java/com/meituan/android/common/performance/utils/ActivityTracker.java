/*
 * Keeps a rolling log of the last 20 activity lifecycle events and counts started activities so
 * that registered monitors hear when the app enters the foreground or the background. Resume and
 * pause also drive FpsManager and TrafficManager: a traffic session runs from each resume to the
 * next pause, and on pause FpsManager gets the activity name and its fragment names. The shared
 * static state is currentActivity and recentActivities, and the log is guarded by the
 * ActivityTracker.class lock in both recordEvent and getRecentActivityLog. setApplication must be
 * called before register, because registration is skipped while the application is null.
 */
package com.meituan.android.common.performance.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.meituan.android.common.performance.statistics.fps.FpsManager;
import com.meituan.android.common.performance.statistics.traffic.TrafficManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ActivityTracker {

    private Application application;
    private ActivityLifecycleRecorder lifecycleCallbacks = new ActivityLifecycleRecorder();
    /**
     * Simple class name of the most recently resumed activity. unregister resets it to "".
     */
    public static String currentActivity = "";
    /**
     * Entries look like "MainActivity_resume". The list holds at most 20 and is read and written
     * only under the ActivityTracker.class lock.
     */
    protected static LinkedList<String> recentActivities = new LinkedList<String>();

    private volatile static ActivityTracker instance;

    public static ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    /**
     * 注册Application Activity生命周期回调
     */
    public void register() {
        // Unregistering first keeps repeated register calls from attaching the same recorder
        // twice.
        unregister();
        if (application != null) {
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }

    }

    /**
     * 取消注册Application Activity生命周期回调
     */
    public void unregister() {
        currentActivity = "";
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    public void addMonitor(ApplicationSwitchMonitor monitor) {
        if (monitor != null) {
            lifecycleCallbacks.addMonitor(monitor);
        }
    }



    private static final class ActivityLifecycleRecorder implements Application.ActivityLifecycleCallbacks {

        /**
         * Monitors are notified in the order they were added.
         */
        private List<ApplicationSwitchMonitor> monitors = new ArrayList<ApplicationSwitchMonitor>();
        /**
         * Number of activities that are started but not yet stopped. It is clamped so it never
         * stays below 0.
         */
        private short startedCount = 0;

        public void addMonitor(ApplicationSwitchMonitor monitor) {
            if (monitor != null) {
                monitors.add(monitor);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            StringBuilder sb = new StringBuilder("create");
            Intent intent = activity.getIntent();
            String data = "";
            try {
                // A null intent or null data throws here, and the catch leaves data as "".
                data = intent.getData().toString();
            } catch (Throwable t) {
            }
            if (!TextUtils.isEmpty(data)) {
                sb.append("{" + "data=").append(data);
            }

            StringBuilder builder = new StringBuilder();
            try {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    for (String key : extras.keySet()) {
                        // Each extra is written as key:value with a trailing comma.
                        builder.append(key).append(":").append(extras.get(key)).append(",");
                    }
                }
            } catch (Throwable th) {
            }

            if (!TextUtils.isEmpty(builder.toString())) {
                sb.append("(" + "extras=").append(builder.toString()).append(")");
            }
            if (!TextUtils.isEmpty(data)) {
                sb.append("}");
            }

            recordEvent(activity, sb.toString());
        }

        @Override
        public void onActivityStarted(Activity activity) {
            recordEvent(activity, "start");
            // Going from zero started activities to one means the app came to the foreground. The
            // check runs before the increment.
            if (startedCount <= 0) {
                startedCount = 0;
                for (ApplicationSwitchMonitor monitor : monitors) {
                    monitor.applicationEnterForeground();
                }
            }
            startedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            recordEvent(activity, "resume");

            currentActivity = activity.getClass().getSimpleName();
            FpsManager.getInstance().resume();
            // Starts a traffic session named after the resumed activity's simple class name. The
            // session is ended in onActivityPaused.
            TrafficManager.getInstance().startSession(activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityPaused(Activity activity) {
            recordEvent(activity, "pause");

            // Fragment names are each followed by ';', for example "a.F1;a.F2;". The string stays
            // "" for a non-FragmentActivity or a null list, and null fragments are skipped.
            String name = activity.getClass().getName();
            String names = "";
            if(activity instanceof FragmentActivity) {
                List<Fragment> fragments = ((FragmentActivity)activity).getSupportFragmentManager().getFragments();
                if(fragments != null) {
                    for (Fragment f :
                            fragments) {
                        if(f != null ) {
                            names += f.getClass().getName() + ";";
                        }
                    }
                }

            }
            FpsManager.getInstance().startPage(name, names);
            TrafficManager.getInstance().endSession();
        }

        @Override
        public void onActivityStopped(Activity activity) {
            recordEvent(activity, "stop");

            // Dropping back to zero means the app went to the background. Clamping keeps an extra
            // stop from driving the count negative.
            startedCount--;
            if (startedCount <= 0) {
                startedCount = 0;
                for (ApplicationSwitchMonitor monitor : monitors) {
                    monitor.applicationEnterBackground();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            recordEvent(activity, "destroy");
        }

        protected void recordEvent(Activity activity, String flag) {
            synchronized (ActivityTracker.class) {
                String name = activity.getClass().getSimpleName();
                // Drops the oldest events until fewer than 20 remain, so after the offer the log
                // never holds more than 20.
                while (recentActivities.size() >= 20) {
                    recentActivities.poll();
                }
                recentActivities.offer(name + "_" + flag);
            }
        }

    }

    /**
     * Joins the logged events, each followed by ';'. It returns "" when the log is empty or
     * reading it fails.
     */
    public static String getRecentActivityLog() {

        StringBuilder sb = new StringBuilder("");
        try {
            synchronized (ActivityTracker.class) {
                for (String event : recentActivities) {
                    sb.append(event).append(";");
                }
            }
        } catch (Throwable th) {
            return "";
        }

        return sb.toString();

    }
}
