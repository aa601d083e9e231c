/*
 * Static, lazily cached facts about the device and the running app, all resolved through
 * HolyApplication.instance(). Each getter builds its value on first use and keeps it in a static
 * field. getImei also saves its result to a cache file keyed by an OS/model/brand fingerprint, and
 * getUuid stores a random UUID in shared preferences. getUserAgent combines the package name,
 * trimmed version name, channel metadata and sanitized model into one header string.
 */
package com.dianping.holybase.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dianping.holybase.app.HolyApplication;
import com.dianping.holybase.permission.PermissionChecker;
import com.dianping.util.DebugUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.UUID;

/**
 * 设备与应用信息
 */
public class DeviceInfo2 {

    /**
     * Cached in memory after the first successful lookup; until then it stays null.
     */
    private static String uuid;

    private static String imei;

    private static String channel;

    private static String userAgent;

    private static PackageInfo packageInfo;

    /**
     * Keeps ASCII letters, digits and . _ - /, turns spaces into underscores and drops everything
     * else; for example, "Pixel 4 (XL)" becomes "Pixel_4_XL".
     */
    private static String sanitize(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c: s.toCharArray()) {
            if (c >= 'a' && c <= 'z') {
                sb.append(c);
            } else if (c >= 'A' && c <= 'Z') {
                sb.append(c);
            } else if (c >= '0' && c <= '9') {
                sb.append(c);
            } else if (c == '.' || c == '_' || c == '-' || c == '/') {
                sb.append(c);
            } else if (c == ' ') {
                sb.append('_');
            }
        }
        return sb.toString();
    }

    /**
     * Returns the longest leading run of digits and dots in which each dot is not first, not last
     * and is followed by a digit. For example, "7.2.1-beta" gives "7.2.1", "1.0." gives "1.0", and
     * a string starting with a letter gives "".
     */
    private static String trimVersion(String s) {
        int i;
        for (i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                continue;
            }
            if (c == '.' && i != 0 && i < (s.length() - 1)) {
                c = s.charAt(i + 1);
                if (c >= '0' && c <= '9') {
                    continue;
                }
            }
            break;
        }
        return s.substring(0, i);
    }

    private static PackageInfo getPackageInfo2() {
        // A failed lookup leaves the field null, so the next call tries again.
        if (packageInfo == null) {
            try {
                Context ctx = HolyApplication.instance();
                packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return packageInfo;
    }

    @Deprecated
    public static String getDeviceId() {
        return getImei();
    }

    public static String getSessionId() {
        HolyApplication application = HolyApplication.instance();
        return application == null ? "" : application.sessionId();
    }

    public static String getUuid() {
        if (uuid == null) {
            Context context = HolyApplication.instance();
            // Returns null without caching when the application isn't available, so a later call
            // can still succeed.
            if (context == null) return null;

            SharedPreferences sp = context.getApplicationContext()
                    .getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            String id = sp.getString("uuid", "");
            // A stored value that fails UUID.fromString is treated as absent and replaced by a new
            // one below.
            if (!TextUtils.isEmpty(id)) {
                try {
                    UUID.fromString(id);
                } catch (Exception e) {
                    id = null;
                }
            }
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("uuid", id);
                // apply writes asynchronously, but the in-memory field serves later calls either
                // way.
                editor.apply();
            }
            uuid = id;
        }
        return uuid;
    }

    public static String getImei() {
        if (imei == null) {
            // Fingerprint of OS release, model and brand. A cached id is reused only while this
            // string matches the one saved with it, so an OS update or a different device forces a
            // fresh lookup.
            String v = Build.VERSION.RELEASE + ";" + Build.MODEL + ";" + Build.BRAND;
            // Capped at 64 characters and stripped of newlines, because the cache file uses
            // newline as its field separator.
            if (v.length() > 64) {
                v = v.substring(0, 64);
            }
            if (v.indexOf('\n') >= 0) {
                v = v.replace('\n', ' ');
            }

            String oldV = null;
            String oldImei = null;
            try {
                // The cache file holds a fingerprint line followed by an id line. A missing file,
                // an empty read (len -1) or a missing newline throws and is caught below, which
                // leaves oldV null so no cached id is used.
                File imeiFile = new File(HolyApplication.instance().getCacheDir(), "cached_imei");
                FileInputStream fis = new FileInputStream(imeiFile);
                // Reads once, taking at most 1024 bytes.
                byte[] buf = new byte[1024];
                int len;
                try {
                    len = fis.read(buf);
                } finally {
                    fis.close();
                }
                String data = new String(buf, 0, len, "UTF-8");
                int i1 = data.indexOf('\n');
                oldV = data.substring(0, i1);
                int i2 = data.indexOf('\n', i1 + 1);
                oldImei = data.substring(i1 + 1, i2);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (v.equals(oldV)) {
                imei = oldImei;
            } else {
                imei = null;
            }

            if (imei == null) {
                try {
                    TelephonyManager tm = (TelephonyManager) HolyApplication.instance().getSystemService(Context.TELEPHONY_SERVICE);
                    // The telephony id is read only when READ_PHONE_STATE is granted; otherwise
                    // imei stays null.
                    boolean granted = PermissionChecker.hasPermission(HolyApplication.instance(), "android.permission.READ_PHONE_STATE");
                    if (granted) {
                        imei = tm.getDeviceId();
                    }
                    if (imei != null) {
                        // Rejects ids shorter than 8 characters or made of one repeated character,
                        // such as "11111111".
                        if (imei.length() < 8) {
                            imei = null;
                        } else {
                            char c0 = imei.charAt(0);
                            boolean allC0 = true;
                            for (int i = 0, N = imei.length(); i < N; i++) {
                                char c = imei.charAt(i);
                                if ((c0 != c)) {
                                    allC0 = false;
                                    break;
                                }
                            }
                            if (allC0) {
                                imei = null;
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
                // A valid id is written together with the current fingerprint; otherwise the cache
                // file is deleted so a stale id can't be matched later.
                if (imei != null) {
                    try {
                        File imeiFile = new File(HolyApplication.instance().getCacheDir(), "cached_imei");
                        FileOutputStream fos = new FileOutputStream(imeiFile);
                        String data = v + "\n" + imei + "\n";
                        try {
                            fos.write(data.getBytes("UTF-8"));
                        } finally {
                            fos.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    new File(HolyApplication.instance().getCacheDir(), "cached_imei").delete();
                }
            }

            if (imei == null) {
                // Last fallback. It is stored in the field, so later calls return it without
                // trying again.
                imei = "00000000000000";
            }
        }

        return imei;
    }

    public static String getChannel() {
        // Looks the value up again on every call while the cached value is null or empty.
        if (TextUtils.isEmpty(channel)) {
            channel = getMetaData(HolyApplication.instance(), "APP_CHANNEL");
        }
        return channel;
    }

    /**
     * Returns "" for a null context, an empty key or a missing package entry. A key absent from an
     * existing metadata bundle yields null from Bundle.getString.
     */
    public static String getMetaData(Context context, String key) {
        String data = "";
        if (context == null || TextUtils.isEmpty(key)) {
            return data;
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info != null && info.metaData != null) {
                    data = info.metaData.getString(key);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return data;
    }

    public static String getMacAddress() {
        // Returns the output of reading the wlan0 sysfs address file, or null if the command
        // fails.
        return execCommand("cat /sys/class/net/wlan0/address");
    }

    /**
     * Runs the command and reads all of its standard output in 5000-character chunks until read
     * signals the end. It then waits for exit and returns the text. Any exception gives null, and
     * the process is destroyed in every case.
     */
    public static String execCommand(String command) {
        String ret = null;
        Process proc = null;
        try {
            proc = Runtime.getRuntime().exec(command);
            InputStreamReader isr = new InputStreamReader(proc.getInputStream());
            BufferedReader reader = new BufferedReader(isr);
            char[] buf = new char[5000];
            StringBuffer result = new StringBuffer();
            while (true) {
                int read = reader.read(buf);
                if (read > 0) {
                    result.append(buf, 0, read);
                } else {
                    break;
                }
            }
            reader.close();
            proc.waitFor();
            ret = result.toString();
        } catch (Exception ignored) {
        } finally {
            if (proc != null) {
                proc.destroy();
            }
        }
        return ret;
    }

    public static String getUserAgent() {
        if (userAgent == null) {
            // Format is "MApi 1.0 (<package> <version> <channel> <model>; Android <release>)". For
            // example, version "9.1.0beta", channel "market", model "Pixel 4" and release "11" end
            // in "9.1.0 market Pixel_4; Android 11)".
            StringBuilder sb = new StringBuilder("MApi 1.0 (");
            try {
                Context ctx = HolyApplication.instance();
                sb.append(ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).packageName);
                sb.append(" ").append(trimVersion(getVersionName()));
            } catch (Exception x) {
                sb.append("com.example.").append(HolyApplication.instance().getAppHost()).append(" 1.0)");
            }

            try {
                String channel = getChannel();
                // A null channel is written as the word null, so the field count stays the same.
                if (channel != null) {
                    sb.append(" ").append(channel);
                } else {
                    sb.append(" null");
                }
                sb.append(" ").append(sanitize(Build.MODEL));
                sb.append("; Android ").append(Build.VERSION.RELEASE).append(")");
                userAgent = sb.toString();
            } catch (Exception e) {
                // Used when the second block throws; it is cached like the normal result.
                userAgent = "MApi 1.0 (com.example." + HolyApplication.instance().getAppHost()
                        + " 1.0 null null; Android " + Build.VERSION.RELEASE + ")";
            }
        }

        return userAgent;
    }

    public static String getVersionName() {
        return getPackageInfo2().versionName;
    }

    public static boolean isDebug() {
        return DebugUtils.isDebug(HolyApplication.instance());
    }
}
