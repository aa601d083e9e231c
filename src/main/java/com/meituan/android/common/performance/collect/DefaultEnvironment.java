/*
 * Base class that describes the device and app for performance reports. The constructor captures
 * OS, device and SDK values once, plus the app version and SIM operator when NetworkUtils
 * succeeds. Subclasses must supply the channel, token and uuid, and may override the other
 * defaults. getEnvironment packs the stored fields into JSON, while getDeviceId, getSc, getNet and
 * getAppnm fetch the context from PerformanceMonitor on each call.
 */
package com.meituan.android.common.performance.collect;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.meituan.android.common.performance.PerformanceMonitor;
import com.meituan.android.common.performance.utils.DebugLog;
import com.meituan.android.common.performance.utils.NetworkUtils;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DefaultEnvironment {

    private String os;
    private String osVersion;
    private String sdkVersion;
    private String appVersion;
    private String deviceProvider;
    private String deviceType;
    private String mccmnc;
    private String unionId;
    private String screenSize;
    private static final String LOG_TAG = "MTPerformance.DefaultEnvironment";

    public DefaultEnvironment(Context context) {
        setOs("Android");
        setOsVersion(android.os.Build.VERSION.RELEASE);
        // A fixed SDK version string, reported by getEnvironment.
        setSdkVersion("2.3.48");
        setDeviceProvider(android.os.Build.MANUFACTURER);
        setDeviceType(android.os.Build.MODEL);
        // A failure leaves appVersion, mccmnc or both null. mccmnc is set only if the app version
        // lookup did not throw.
        try {
            setAppVersion(NetworkUtils.getVersionName(context));
            setMccmnc(NetworkUtils.getSimOperator(context));
        } catch (Throwable interrupte) {
        }
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceProvider(String deviceProvider) {
        this.deviceProvider = deviceProvider;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setMccmnc(String mccmnc) {
        this.mccmnc = mccmnc;
    }

    /**
     * The constructor does not set this, so it stays null until setUnionId is called.
     */
    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getOs() {
        return os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceProvider() {
        return deviceProvider;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getMccmnc() {
        return mccmnc;
    }


    public abstract String getCh();

    public abstract String getToken();

    /**
     * The defaults from here on return empty strings, null or -1 until a subclass overrides them.
     */
    public String getCrashOption() {
        return "";
    }

    public String getApkHash() {
        return "";
    }

    public String getUid() {
        return "";
    }

    public String getAppnm() {
        Context context = PerformanceMonitor.getContext();
        if (context == null) {
            return "";
        }
        String appName = "";
        // A missing meta-data bundle throws and yields the empty string. A bundle without APP_NAME
        // yields whatever getString returns for an absent key, which is null.
        try {
            appName = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getString("APP_NAME");
        } catch (Throwable e) {
        }
        return appName;
    }

    public String getDeviceId() {
        Context context = PerformanceMonitor.getContext();
        // Returned when anything below throws, including when the context is null.
        String deviceId0 = "DeviceId0";
        try {

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = (tm != null) ? tm.getDeviceId() : null;

            // A non-empty telephony id is returned trimmed. Otherwise a hash-based id is built
            // from the values below.
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId.trim();
            }

            // A fixed prefix followed by one digit per Build field, each being the field's length
            // mod 10; for example, a BRAND of "google" gives 6. Thirteen fields give thirteen
            // digits, and ANDROID_ID is appended after them.
            String androidId = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                    (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
                    (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) +
                    (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) +
                    (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) +
                    (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) +
                    (Build.USER.length() % 10);
            androidId += Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String wicid = null;
            if (wm != null) {
                try {
                    // A failed MAC lookup is logged and leaves wicid null.
                    wicid = wm.getConnectionInfo().getMacAddress();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            // String concatenation writes a null deviceId, a null wicid and the trailing null as
            // the text "null" in the hashed string.
            String imeiSum = deviceId + androidId + wicid + null;
            String imeiMd5 = "";
            MessageDigest messageDigest = null;
            try {
                messageDigest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            messageDigest.update(imeiSum.getBytes(), 0, imeiSum.length());

            byte inputByte[] = messageDigest.digest();

            // Each byte becomes two hex digits. For example, 0x0A gives val 10, which is padded to
            // "0a", so 16 digest bytes make 32 characters.
            for (int i = 0; i < inputByte.length; ++i) {
                int val = (inputByte[i]) & 0xFF;
                if (val <= 0x0F)
                    imeiMd5 += 0;
                imeiMd5 += Integer.toHexString(val);
            }
            imeiMd5 = imeiMd5.toUpperCase();
            // The 32 upper-cased characters are cut down to the first 15.
            if (imeiMd5.length() > 15) {
                imeiMd5 = imeiMd5.substring(0, 15);
            }
            deviceId0 = imeiMd5.trim();
        } catch (Throwable e) {
        }
        return deviceId0;
    }


    public abstract String getUuid();

    public final String getSc() {

        // The value is cached after the first successful read, for example "1080*1920". With no
        // context nothing is cached and "" is returned.
        if (!TextUtils.isEmpty(screenSize)) {
            return screenSize;
        }

        Context context = PerformanceMonitor.getContext();
        if (context == null) {
            return "";
        } else {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            screenSize = displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
            return screenSize;
        }
    }

    /**
     * Returns null by default. Subclasses override this and getStartupKey when they have a value
     * to supply.
     */
    public RawCall.Factory getCallFactory() {
        return null;
    }

    public String getStartupKey() {
        return null;
    }

    public final String getNet() {
        Context context = PerformanceMonitor.getContext();
        // Returns the label "未知" when there is no context.
        return context == null ? "未知" : NetworkUtils.getNetworkTypeName(context);
    }

    public String getCity() {
        return "";
    }

    public long getCityId() {
        return -1L;
    }


    public JSONObject getEnvironment() {
        JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so fields the constructor left
            // null are absent from the result.
            jsonObject.put("os", os);
            jsonObject.put("token", getToken());
            jsonObject.put("osVersion", osVersion);
            jsonObject.put("sdkVersion", sdkVersion);
            jsonObject.put("appVersion", appVersion);
            jsonObject.put("deviceProvider", deviceProvider);
            // The deviceId key takes its value from getUuid, not getDeviceId, and a null uuid is
            // sent as an empty string.
            jsonObject.put("deviceId", getUuid()==null?"":getUuid());
            jsonObject.put("deviceType", deviceType);
            jsonObject.put("mccmnc", mccmnc);
        } catch (JSONException e) {
            DebugLog.e(LOG_TAG, "DefaultEnvironment - getEnvironment :" + e.getMessage(), e);
        }
        return jsonObject;
    }
}
