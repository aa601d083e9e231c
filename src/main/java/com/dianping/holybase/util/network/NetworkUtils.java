/*
 * Reports the kind of the active network as "WIFI", "4G", "3G", "2G" or "", and reads the current
 * Wi-Fi access point into a WifiAp. The WifiManager is fetched once from the application instance
 * and cached in a static field.
 */
package com.dianping.holybase.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dianping.holybase.app.HolyApplication;

public class NetworkUtils {
    public final static String TAG = NetworkUtils.class.getSimpleName();

    /**
     * Every case that cannot be classified returns "": a null context, no connectivity service, no
     * active network, a type other than Wi-Fi or mobile, an unlisted mobile subtype, or any
     * exception. For example, a mobile network with subtype HSPAP returns "3G".
     */
    public static String getNetworkType(Context context) {
        if (context == null) {
            return "";
        }
        try {
            ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mgr == null) {
                return "";
            }
            NetworkInfo info = mgr.getActiveNetworkInfo();
            if (info == null) {
                return "";
            } else {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return "WIFI";
                } else {
                    if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        switch (info.getSubtype()) {
                            // 4G
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                return "4G";
                            // 3G
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                                return "3G";
                            // 2G
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                return "2G";
                            // Unknown and unlisted subtypes fall out of the switch and reach the
                            // final return of "".
                            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                            default:
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    private static WifiManager wifiManager;

    public static WifiManager getWifiManager() {
        if (wifiManager == null) {
            // The manager comes from the application rather than from a caller's context, so the
            // cached instance is never tied to an activity.
            wifiManager = (WifiManager) HolyApplication.instance().getSystemService(Context.WIFI_SERVICE);
        }
        return wifiManager;
    }

    /**
     * Never returns null. Missing connection info, an empty SSID or any exception each produce a
     * placeholder with empty strings and an RSSI of 0.
     */
    public static WifiAp getWifiInfo() {
        WifiAp wifiAp;
        try {
            WifiInfo wifiInfo = getWifiManager().getConnectionInfo();
            if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getSSID())) {
                // WifiAp rewrites some characters of the SSID. The BSSID and RSSI are kept as the
                // system returned them.
                wifiAp = new WifiAp(wifiInfo.getSSID(), wifiInfo.getBSSID(), wifiInfo.getRssi());
            } else {
                wifiAp = new WifiAp("", "", 0);
            }
        } catch (Exception e) {
            wifiAp = new WifiAp("", "", 0);
        }
        return wifiAp;
    }

}
