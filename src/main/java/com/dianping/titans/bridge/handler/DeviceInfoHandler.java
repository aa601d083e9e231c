/*
 * Replies with the Wi-Fi MAC address and the IMEI as {"mac","imei"}. Both are returned as "" when
 * READ_PHONE_STATE is not granted. The IMEI is resolved once per process into a static field. It
 * is backed by a file in the app cache dir that pairs the id with a device fingerprint of OS
 * release, model and brand. A stored id is reused only while that fingerprint still matches.
 */
package com.dianping.titans.bridge.handler;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoHandler extends BaseHandler {
    /**
     * Static, so the first resolved value, including the zero fallback, lasts for the whole
     * process.
     */
    private static String cachedImei;
    @Override
    public void handle() {
        JSONObject result = new JSONObject();

        try {
            result.put("mac", getMacAddress2());
            result.put("imei", getImei());
        } catch (JSONException e) {
            Log.e("BaseJsHandler", e.toString());
        }

        respond(result);
    }

    private String getImei() {
        if (!hasPermission(getHandlerContext().getContext(), Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }

        if (cachedImei == null) {
            // For release 9, model X1 and brand acme this gives "9;X1;acme".
            String info = Build.VERSION.RELEASE + ";" + Build.MODEL + ";" + Build.BRAND;
            // The length cap and newline replacement keep the fingerprint on one line, so it
            // compares equal to the first line read back from the file.
            if (info.length() > 64) {
                info = info.substring(0, 64);
            }

            if (info.indexOf('\n') >= 0) {
                info = info.replace('\n', ' ');
            }

            // The cache file holds the device info line followed by the IMEI line
            String deviceInfo = null;
            String cached = null;
            try {
                File cacheFile = new File(getHandlerContext().getContext().getCacheDir(), "cached_imei");
                FileInputStream input = new FileInputStream(cacheFile);
                // A single read of at most 1024 bytes. A missing file, n == -1 or a missing second
                // newline throws, and that leaves both deviceInfo and cached null.
                byte[] buffer = new byte[1024];
                int n;
                try {
                    n = input.read(buffer);
                } finally {
                    input.close();
                }
                String content = new String(buffer, 0, n, "UTF-8");

                int lineBreak = content.indexOf('\n');
                deviceInfo = content.substring(0, lineBreak);
                int start = lineBreak + 1;
                // The id is the text between the first and second newline.
                cached = content.substring(lineBreak + 1, content.indexOf('\n', start));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A changed fingerprint, for example after an OS release change, drops the stored id
            // and forces a fresh read.
            if (info.equals(deviceInfo)) {
                cachedImei = cached;
            } else {
                cachedImei = null;
            }

            if (cachedImei == null) {
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) (getHandlerContext()
                            .getContext().getSystemService(Context.TELEPHONY_SERVICE));

                    // If this throws, for example because access is refused, the empty catch
                    // leaves cachedImei null.
                    cachedImei = telephonyManager.getDeviceId();
                    if (cachedImei != null) {
                        // Ids shorter than 8 characters are discarded.
                        if (cachedImei.length() < 8) {
                            cachedImei = null;
                        } else {
                            // Reject ids made of one repeated character
                            char first = cachedImei.charAt(0);
                            // Stays true when every character equals the first, so "11111111" is
                            // rejected while "11111112" is kept.
                            boolean allZero = true;
                            int length = cachedImei.length();
                            for (int i = 0; i < length; i++) {
                                char t = cachedImei.charAt(i);
                                if (first != t) {
                                    allZero = false;
                                    break;
                                }
                            }

                            if (allZero) {
                                cachedImei = null;
                            }
                        }
                    }
                } catch (Exception e) {
                }

                // A valid id is stored with the current fingerprint; otherwise the file is deleted
                // so a stale id cannot be reused.
                if (cachedImei != null) {
                    try {
                        File cacheFile = new File(getHandlerContext().getContext().getCacheDir(), "cached_imei");
                        FileOutputStream output = new FileOutputStream(cacheFile);
                        // Uses the same layout the reader expects: fingerprint line, then id line,
                        // each ending in a newline.
                        String data = info + "\n" + cachedImei + "\n";
                        try {
                            output.write(data.getBytes("UTF-8"));
                        } finally {
                            output.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    File cacheFile = new File(getHandlerContext().getContext().getCacheDir(), "cached_imei");
                    cacheFile.delete();
                }
            }

            // The fixed zero string is cached for the process but never written to the file.
            if (cachedImei == null) {
                cachedImei = "00000000000000";
            }
        }

        return cachedImei;
    }

	public String getMacAddress2() {
	    // Uses the same READ_PHONE_STATE gate as the IMEI.
	    if (!hasPermission(getHandlerContext().getContext(), Manifest.permission.READ_PHONE_STATE)) {
	        return "";
	    }

		try {
			WifiManager wifiManager = (WifiManager)getHandlerContext().getContext().getSystemService(Context.WIFI_SERVICE);
			// Failures such as a null WifiManager are logged, and "" is returned.
			return wifiManager.getConnectionInfo().getMacAddress();

		} catch (Exception e) {
			Log.e("BaseJsHandler", e.toString());
		}

		return "";
	}
}
