/*
 * Finds the current process's name by matching its pid in ActivityManager's running-process list,
 * and decides whether it is the app's main process by comparing that name with the application's
 * process name. Both results are cached in volatile static fields.
 */
package com.dianping.networklog;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtils {

    /**
     * Null means not yet known; it is set only when a name was found, so a failed lookup is tried
     * again on the next call.
     */
    private static volatile Boolean isMainProcess = null;
    private static Object mainProcessLock = new Object();
    private static volatile String processNameCache = null;
    private static Object processNameLock = new Object();

    public static boolean isMainProcess(Context context) {
        if (isMainProcess != null) return isMainProcess.booleanValue();
        synchronized (mainProcessLock) {
            if (context != null) {
                String processName = getProcessName(context);
                if (processName != null) {
                    isMainProcess = processName.equals(context.getApplicationInfo().processName);
                    return isMainProcess;
                }
            }
            return false;
        }
    }

    public static String getProcessName(Context context) {
        // A null result is stored too, but null reads as uncached, so lookups repeat until a name
        // is found.
        if (processNameCache != null) return processNameCache;
        synchronized (processNameLock) {
            String name = queryProcessName(context);
            processNameCache = name;
            return name;
        }
    }

    private static String queryProcessName(Context context) {
        if (null == context) {
            return null;
        }
        try {
            int processId = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = mActivityManager.getRunningAppProcesses();
            // Returns null when the system reports no running processes.
            if (runningAppProcesses == null || runningAppProcesses.size() <= 0) {
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo pro : runningAppProcesses) {
                if (pro != null && pro.pid == processId) {
                    return pro.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
