/*
 * Every component switch goes through one PackageManager call that leaves the process running. The
 * foreground check scans the running process list for this process. shouldStopPush combines
 * PushController's static config with its enabled flag.
 */
package com.dianping.base.push.pushservice;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.List;

/**
 * Helpers for the push service: switching the vendor push components on and off, and telling
 * whether the app is in front of the user.
 */
public class PushServiceUtils {

    public static void enableService(Context context, Class<?> service) {
        setComponentState(context, service, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    public static void disableService(Context context, Class<?> service) {
        setComponentState(context, service, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    public static void enableReceiver(Context context, Class<?> receiver) {
        setComponentState(context, receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    public static void disableReceiver(Context context, Class<?> receiver) {
        setComponentState(context, receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    /**
     * A component missing from the manifest can't be switched; that is logged and skipped.
     */
    private static void setComponentState(Context context, Class<?> component, int state) {
        try {
            // DONT_KILL_APP keeps the running process alive while the state changes, and the new
            // state persists across restarts.
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, component),
                    state, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            Log.w("PushServiceUtils", "can't switch " + component.getName() + ": " + e);
        }
    }

    /**
     * The app's own push connection stops once the app has switched push off through
     * PushController.setConfigFlag.
     */
    public static boolean shouldStopPush(Context context) {
        // Until PushController.config is set this is always false, so push keeps running until
        // init has happened.
        return PushController.config != null && !PushController.isConfigEnabled(context);
    }

    /**
     * True while this app's process shows an activity to the user. A process kept up only by a
     * service, or one in the background, is not in the foreground.
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses may give null, which counts as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        int pid = android.os.Process.myPid();
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Matches by pid or by a process named like the package; the first match decides, even
            // if a later entry is in the foreground.
            if (process.pid == pid || packageName.equals(process.processName)) {
                // Only IMPORTANCE_FOREGROUND counts; a process that is visible but not in focus
                // has another importance and gives false.
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * Whether a pass-through message can go to the running app's screens rather than to a
     * notification: the same as isAppForeground.
     */
    public static boolean isAppRunning(Context context) {
        return isAppForeground(context);
    }
}
