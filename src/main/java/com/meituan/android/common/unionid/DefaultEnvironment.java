/*
 * Collects device identifiers and build properties once, in the constructor, into a string map
 * that getInfo hands out. Each hardware lookup catches its own exceptions, such as a missing
 * permission, and falls back to an empty string. Because of that, the keys android_id, imei,
 * wlan_mac, bluetooth_mac, pseudo_uniqueid and type are always present with non-null values.
 * serial_number, brand and model are only added when the Build value is non-empty.
 */
package com.meituan.android.common.unionid;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class DefaultEnvironment implements Environment2 {

    private final String logTag = DefaultEnvironment.class.getSimpleName();

    /**
     * Filled only in the constructor; getInfo returns this same map, so changes a caller makes to
     * it are seen by every later getInfo call.
     */
    private Map<String, String> infoMap;
    private Context context;

    /**
     * The lookups below read context, so it must be assigned first.
     */
    public DefaultEnvironment(Context appContext) {
        this.context = appContext;
        this.infoMap = new HashMap<String, String>();
        this.infoMap.put("android_id", getAndroidId());
        if (!TextUtils.isEmpty(Build.SERIAL)) {
            this.infoMap.put("serial_number", Build.SERIAL);
        }
        if (!TextUtils.isEmpty(Build.BRAND)) {
            this.infoMap.put("brand", Build.BRAND);
        }
        if (!TextUtils.isEmpty(Build.MODEL)) {
            this.infoMap.put("model", Build.MODEL);
        }
        this.infoMap.put("imei", getImei());
        this.infoMap.put("wlan_mac", getWlanMac());
        this.infoMap.put("bluetooth_mac", getBluetoothMac());
        this.infoMap.put("pseudo_uniqueid", getPseudoUniqueId());
        this.infoMap.put("type", "Android");
    }

    @Override
    public Map<String, String> getInfo() {
        return infoMap;
    }

    private String getAndroidId() {
        try {
            String android_id = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (android_id != null) {
                return android_id;
            }
        } catch (Exception e) {
            Log.e(logTag, "DefaultEnvironment - " +
                    "getAndroidId is error");
        }
        return "";
    }

    private String getWlanMac() {
        try {
            WifiManager wifi = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            // getConnectionInfo is called twice; the null check on the first result guards the
            // second call.
            if (wifi != null && wifi.getConnectionInfo() != null) {
                String wifiMac = wifi.getConnectionInfo().getMacAddress();
                if (wifiMac != null) {
                    return wifiMac;
                }
            }
        } catch (Exception e) {
            Log.e(logTag, "DefaultEnvironment - " +
                    "getWlanMac is error");
        }
        return "";
    }

    private String getBluetoothMac() {
        try {
            BluetoothAdapter blueAdapter = BluetoothAdapter.getDefaultAdapter();
            if (blueAdapter != null) {
                String mac = blueAdapter.getAddress();
                if (mac != null) {
                    return mac;
                }
            }
        } catch (Exception e) {
            Log.e(logTag, "DefaultEnvironment - " +
                    "getBlueToothMac is error");
        }
        return "";
    }

    private String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String imei = tm.getDeviceId();
                if (imei != null) {
                    return imei;
                }
            }
        } catch (Exception e) {
            Log.e(logTag, "DefaultEnvironment - " +
                    "getIMEI is error");
        }
        return "";
    }

    private String getPseudoUniqueId() {
        String id = "";
        try {
            // Yields "35" followed by 13 digits, each a Build field length mod 10, for example a
            // BOARD of length 7 contributes 7. A null field throws NullPointerException, which is
            // swallowed, so the result falls back to "".
            id = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10
                    + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10
                    + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10
                    + Build.USER.length() % 10;
        } catch (Exception ignored) {
        }
        return id;
    }
}
