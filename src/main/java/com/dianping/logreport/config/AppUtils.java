/*
 * Reads app and process facts from the Android Context for config requests: request headers, the
 * package version name, an APP_NAME manifest meta-data value, and whether the current process is
 * the main one. Each helper accepts a null context and absorbs lookup failures, returning an empty
 * string or a default instead of throwing.
 */
package com.dianping.logreport.config;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.dianping.logreport.AppInfo2;
import com.dianping.logreport.LogHelper;

import java.util.HashMap;
import java.util.List;

public class AppUtils {
    public static HashMap<String, String> buildHeaders(final Context context, final AppInfo2 appInfo) {
        final HashMap<String, String> headers = new HashMap<String, String>();
        if (appInfo != null) {
            // An empty or null union id is sent as the literal text "null", so the header is
            // present whenever appInfo is given.
            headers.put("unionId", TextUtils.isEmpty(appInfo.getUnionId()) ? "null" : appInfo.getUnionId());
        }
        try {
            // The value comes from the APP_NAME meta-data via getAppName, which already returns ""
            // on failure.
            headers.put("versionName", getAppName(context));
        }
        catch (Exception e) {
            LogHelper.error("APPUtils", e);
        }
        return headers;
    }

    public static String getVersionName(final Context context) {
        try {
            // An unknown package or any other lookup failure yields an empty string.
            return (context == null) ? "" : context.getPackageManager().getPackageInfo(context.getPackageName(), 16384).versionName;
        }
        catch (Exception e) {
            return "";
        }
    }

    public static String getAppName(final Context context) {
        if (context == null) {
            return "";
        }
        try {
            // A missing metaData bundle throws a NullPointerException, which the catch below turns
            // into an empty string.
            final String appName = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData.getString("APP_NAME");
            return appName != null ? appName : "";
        }
        catch (Exception e) {
            return "";
        }
    }

    public static boolean isMainProcess(final Context context) {
        // When the answer cannot be determined (null context, service or process list), the
        // process counts as main.
        if (context == null) return true;
        final ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService("activity");
        if (activityManager == null) return true;
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        if (procInfos == null) return true;
        String mainProcessName = null;

        for (ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
            try {
                if (processInfo.pid == android.os.Process.myPid()) {
                    mainProcessName = processInfo.processName;
                    break;
                }
            } catch (Exception e) {
                LogHelper.error("APPUtils", e);
            }
        }
        // An empty package name counts as main; if no process matches our pid, mainProcessName
        // stays null and the result is false.
        return TextUtils.isEmpty(context.getPackageName()) || context.getPackageName().equals(mainProcessName);
    }
}
