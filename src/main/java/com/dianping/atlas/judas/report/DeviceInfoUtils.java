/*
 * Static getters, each reading one fact from a system service, the package manager, Build or the
 * display metrics. Nothing is cached, so every call asks the system again. Two getters fall back
 * rather than answer "": getDeviceId drops to the Android id and getNetworkType answers "none".
 */
package com.dianping.atlas.judas.report;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

/**
 * Device and app facts for the common report params. Each getter answers "" when the fact can't be
 * read (no permission, no service), so one missing fact never drops a report.
 */
public class DeviceInfoUtils {

    /**
     * A null id and any exception from the resolver both give "".
     */
    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A missing package info and a package with no versionName both give "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // The code is turned into text, so 57 becomes "57"; "" comes only when the package info
        // can't be read.
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // A null ApplicationInfo skips the label lookup and gives "".
        CharSequence label = info == null ? null : context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    /**
     * The board and hardware the app runs on, e.g. "msm8996/qcom".
     */
    public static String getBht(Context context) {
        // The context is not used; both values come from Build and are fixed for the device.
        return Build.BOARD + "/" + Build.HARDWARE;
    }

    /**
     * The phone's IMEI when READ_PHONE_STATE is granted, otherwise the Android id.
     */
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // Without READ_PHONE_STATE getDeviceId throws a SecurityException, and on newer
                // Android versions ordinary apps get one even with it; the catch turns both cases
                // into the fallback below.
                id = tm.getDeviceId();
            }
        } catch (Exception e) {
            // no permission
        }
        // An empty IMEI falls back as well, so the result is empty only when the Android id is
        // empty too.
        return TextUtils.isEmpty(id) ? getAndroidId(context) : id;
    }

    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSubscriberId needs the same phone-state permission; its SecurityException lands
            // in the catch and gives "".
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        WifiInfo info = getConnectionInfo(context);
        // A null WifiInfo and a null address both give "".
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    /**
     * "wifi", "2g", "3g", "4g", "5g", "mobile" for another mobile type, or "none" when offline.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            // no permission
        }
        // A network that exists but is not connected, such as one still connecting, also counts as
        // "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected network that is not Wi-Fi goes on to the subtype switch; a subtype not
        // listed, including the unknown subtype, yields "mobile".
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // The NETWORK_TYPE values are compile-time constants copied into the switch, so the NR
        // case needs no newer system at run time.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "mobile";
        }
    }

    /**
     * The connected Wi-Fi as "ssid|bssid", or "" when not on Wi-Fi.
     */
    public static String getWifiInfo(Context context) {
        WifiInfo info = getConnectionInfo(context);
        // Without a BSSID there is no connected access point, so "" is returned.
        if (info == null || info.getBSSID() == null) {
            return "";
        }
        // Android reports a readable SSID wrapped in double quotes; removing every quote turns
        // "Office" into Office, giving Office|<bssid>.
        String ssid = info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
        return ssid + "|" + info.getBSSID();
    }

    /**
     * Width by height in pixels, e.g. "1080*1920".
     */
    public static String getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // These are the metrics of the current configuration, so width and height swap when the
        // screen rotates.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * Any exception, not only a missing package, gives null, and the version getters turn that
     * null into "".
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    private static WifiInfo getConnectionInfo(Context context) {
        try {
            // The Wi-Fi service is taken from the application context; the catch also covers a
            // failing service call.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm == null ? null : wm.getConnectionInfo();
        } catch (Exception e) {
            return null;
        }
    }
}
