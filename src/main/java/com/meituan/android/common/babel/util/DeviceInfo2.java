/*
 * Static helpers that read app and device details from a Context, each catching exceptions and
 * returning an empty string instead of failing. LogConfigLoader uses getAppVersion for the
 * appVersion query parameter of its config request.
 */
package com.meituan.android.common.babel.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceInfo2 {


    static public String getAppVersion(Context context) {
        String version = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            // The flag value is passed as it stands; if the lookup fails, the version stays empty.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 16384);
            version = packageInfo.versionName;
        } catch (Exception e) {
        }

        return version;
    }

    static public String getAppPackageName(Context context) {

        if (context == null)
            return "";

        try {
            // Reads the name through the application context; a null context returns an empty
            // string before any call is made.
            return context.getApplicationContext().getPackageName();
        } catch (Exception e) {
        }

        return "";

    }

    static public String getSimOperator(Context context) {
        String simOperator = "";
        try {
            final TelephonyManager simTM = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null or empty operator code becomes an empty string, and a failing telephony
            // lookup is caught and also gives an empty string.
            simOperator = !TextUtils.isEmpty(simTM.getSimOperator()) ?  simTM.getSimOperator() : "";
        } catch (Exception e) {
        }

        return simOperator;
    }
}
