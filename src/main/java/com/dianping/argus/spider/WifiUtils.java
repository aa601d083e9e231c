/*
 * Reports Wi-Fi state for the upload parameters: whether Wi-Fi is on, whether the active network
 * is Wi-Fi, the connected access point, and nearby scan results as JSON. One WifiManager is
 * fetched on first use from whatever Context is passed and kept in a static field for later calls.
 * Scan results are read only when the fine location permission passes the normal permission check
 * and, from Android 6.0, the AppOps check as well.
 */
package com.dianping.argus.spider;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dianping.argus.model.WifiAp;

public class WifiUtils {
    /**
     * Cached from the first Context passed; later calls ignore their own Context for this lookup.
     */
    private static WifiManager wifiManager;

    public static WifiManager getWifiManager(Context context) {
        if (wifiManager == null) {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }
        return wifiManager;
    }

    public static boolean isWifiEnabled(Context context) {
        // True whenever the radio is on, even if no network is connected.
        return getWifiManager(context).isWifiEnabled();
    }

    public static boolean isWifiConnected(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return (info != null && info.getType() == ConnectivityManager.TYPE_WIFI);
        }

        return false;
    }

    public static WifiAp getCurrentWifi(Context context) {
        WifiAp wifiAp;

        try {
            WifiManager manager = getWifiManager(context);
            WifiInfo info = manager.getConnectionInfo();
            // A missing connection or empty SSID, like any exception, yields a placeholder WifiAp
            // with empty names and signal 0.
            if (info == null || TextUtils.isEmpty(info.getSSID())) {
                wifiAp = new WifiAp("", "", 0);
            } else {
                wifiAp = new WifiAp(info.getSSID(), info.getBSSID(), info.getRssi());
            }
        } catch (Exception e) {
            wifiAp = new WifiAp("", "", 0);
        }

        return wifiAp;
    }

    public static JSONArray getNearWifiJsonArray(Context context) {
        JSONArray jsonArray = new JSONArray();

        // Without fine location permission an empty array is returned instead of scan results.
        if (!WifiUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
            return jsonArray;
        }

        try {
            WifiManager manager = getWifiManager(context);
            List<ScanResult> scanResults = manager.getScanResults();
            if (scanResults != null && !scanResults.isEmpty()) {
                for (ScanResult info : scanResults) {
                    JSONObject wifiJson = new JSONObject();
                    wifiJson.put("ssid", info.SSID);
                    wifiJson.put("mac", info.BSSID);
                    // weight carries the raw signal level from the scan, in dBm.
                    wifiJson.put("weight", info.level);

                    jsonArray.put(wifiJson);
                }
            }
        } catch (Exception e) {
            // A failure partway through keeps the networks already added to the array.
            Log.w("ContentValues", "nearWifiInfoToJsonArray fail", e);
        }

        return jsonArray;
    }

    private synchronized static boolean hasPermission(final Context context, final String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            Log.d("ContentValues", "runtime permission check params error");
            return false;
        }

        boolean granted;
        try {
            // If the support-library check throws, the PackageManager check is used instead.
            granted = (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
        } catch (Exception e) {
            granted = (context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 6.0 以后系统单独增加了一层AppOps，需要同时检查AppOps的状态
            final AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            final String op = AppOpsManager.permissionToOp(permission);
            // A permission with no AppOps operation keeps the first result; otherwise both checks
            // must allow it, so a granted permission with MODE_IGNORED gives false.
            if (op != null) {
                int status = appOpsManager.checkOpNoThrow(op, android.os.Process.myUid(), context.getPackageName());
                granted = granted && (status == AppOpsManager.MODE_ALLOWED);
            }
        }
        return granted;
    }
}
