/*
 * Reads the connectivity and telephony system services to describe the current network, and also
 * returns the app's version name and the SIM operator code. getNetworkTypeName passes through
 * getNetworkType2 and then mapNetworkType, which reduce the connection to a code: -101 for Wi-Fi,
 * -1 for none, 1, 2 or 3 for mobile generations, and 0 for unknown. It then turns the code into a
 * label. Every method catches Throwable and falls back to a default string or code instead of
 * throwing.
 */
package com.meituan.android.common.performance.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.math.BigDecimal;

public class NetworkUtils {
    /**
     * 获取网络类型
     *
     * @return Wi-Fi / 2G / 3G / 4G / 无 / 未知
     */
    public static String getNetworkTypeName(Context context) {
        // Starts as the unknown label, which code 0 and any unlisted code leave unchanged.
        // Example: an LTE connection maps to 3 and gives "4G".
        String netTypeName = "未知";
        int netWorkType = getNetworkType2(context.getApplicationContext());
        switch (netWorkType) {
            case -101:
                netTypeName = "Wi-Fi";
                break;
            case -1:
                netTypeName = "无";
                break;
            case 1:
                netTypeName = "2G";
                break;
            case 2:
                netTypeName = "3G";
                break;
            case 3:
                netTypeName = "4G";
                break;
            case 0:
                break;
            default:
                break;
        }
        return netTypeName;
    }

    private static int getNetworkType2(Context context) {

        // Stays 0 for a connected network that is neither Wi-Fi nor mobile, or when a service call
        // throws, and mapNetworkType then yields 0 (unknown).
        int netType = 0;
        try {
            ConnectivityManager connectMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isAvailable()
                    || !networkInfo.isConnected()) {
                // 网络不可用
                netType = -1;
            } else {
                int nType = networkInfo.getType();
                if (nType == ConnectivityManager.TYPE_WIFI) {
                    // -101 and -1 lie outside the non-negative TelephonyManager network type
                    // values, so mapNetworkType can pass them through without clashing with a
                    // subtype.
                    netType = -101;
                } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                    // 获取 2G/3G/4G 的 type
                    TelephonyManager mTelephony = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    int nSubType = mTelephony.getNetworkType();
                    netType = nSubType;

                }
            }
        } catch (Throwable th) {
        }
        return mapNetworkType(netType);

    }

    /**
     * Groups raw mobile subtypes by generation. For example, HSPA gives 2 and EDGE gives 1, and
     * any subtype not listed, including 0 itself, gives 0.
     */
    private static int mapNetworkType(int netType) {
        int result = 0;
        switch (netType) {
            case -1:
                result = -1;
                break;
            case -101:
                result = -101;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                result = 2;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                result = 3;
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                result = 1;
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }


    /**
     * Returns "Unavailable", "WiFi", the raw TelephonyManager subtype as a decimal string (for
     * example "13" for LTE), or "Unknown" for other connection types or on failure.
     */
    public static String getNetworkState(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected() || !info.isAvailable()) {
                return "Unavailable";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WiFi";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                int networkType = manager.getNetworkType();
                return networkType + "";
            }
        } catch (Throwable th) {
        }
        return "Unknown";
    }

    public static String getVersionName(Context context) {
        String version = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            // versionName can be null when the package declares none, and in that case null is
            // returned instead of "".
            version = pi.versionName;
        } catch (Throwable th) {
        }
        return version;
    }

    public static String getSimOperator(Context context) {
        String simOperator = "";
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Stays "" when the telephony service returns an empty or null operator, or when the
            // call throws.
            if (!TextUtils.isEmpty(manager.getSimOperator())) {
                simOperator = manager.getSimOperator();
            }
        } catch (Throwable th) {
        }
        return simOperator;
    }

    public static double roundToTwoDecimals(final double value) {
        // 0.5 -> 1 0.4->0
        BigDecimal bigDecimal = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue();
    }
}
