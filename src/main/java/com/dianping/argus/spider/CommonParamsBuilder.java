/*
 * Assembles the device, app and user fields sent with log uploads as JSON, reading identifiers
 * from ExtraLogInfo, device facts from Build and Locale, and Wi-Fi state through WifiUtils.
 * buildFullParams rebuilds everything on each call, including location, network and nearby Wi-Fi,
 * while buildBaseParams fills a smaller fixed subset once and returns that same object on later
 * calls. A JSON error is printed and the partly filled object is still returned.
 */
package com.dianping.argus.spider;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import com.dianping.argus.ExtraLogInfo;
import com.dianping.argus.model.LogEntry;

public class CommonParamsBuilder {
    private Context context;
    private ExtraLogInfo config;
    /**
     * Filled by the first buildBaseParams call and then reused; nothing in this class resets it,
     * so values captured then stay as they were.
     */
    JSONObject cachedBaseInfo = null;

    public CommonParamsBuilder(Context context, ExtraLogInfo config) {
        this.config = config;
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public ExtraLogInfo getConfig() {
        return config;
    }

    public JSONObject buildFullParams() {
        // Starts from the caller-supplied optional data when present, so its keys are sent too;
        // any key it shares with the fixed fields below is overwritten.
        JSONObject json = config.getOptionalData() == null ? new JSONObject() : config.getOptionalData();
        try {
            json.put("appId", config.getAppId());
            json.put("unionId", config.getUnionId());
            json.put("debug", AppUtils.isDebuggable(context));
            json.put("platform", "Android");
            json.put("platVersion", Build.VERSION.RELEASE);
            json.put("os-build", Build.VERSION.RELEASE);
            json.put("deviceBrand", Build.BRAND);
            json.put("deviceModel", Build.MODEL);
            json.put("device-fingerprint", Build.FINGERPRINT);
            json.put("appVersion", AppUtils.getVersionCode(context));
            json.put("dpid", config.getDpId());
            json.put("language", Locale.getDefault().getLanguage());
            json.put("country", Locale.getDefault().getCountry());

            // Each of the four location values is added only when non-empty, so an absent value
            // leaves its key out rather than sending an empty string; type goes to lat, source to
            // lng, timestamp to cityId and payload to locateCityId.
            final LogEntry tripleLocation = config.getLatAndLng();
            if (!TextUtils.isEmpty(tripleLocation.type)) {
                json.put("lat", tripleLocation.type);
            }

            if (!TextUtils.isEmpty(tripleLocation.source)) {
                json.put("lng", tripleLocation.source);
            }

            if (!TextUtils.isEmpty(tripleLocation.timestamp)) {
                json.put("cityId", tripleLocation.timestamp);
            }

            if (!TextUtils.isEmpty(tripleLocation.payload)) {
                json.put("locateCityId", tripleLocation.payload);
            }

            json.put("networkType", config.getNetworkType());
            json.put("schemeHistory", config.getSchemeHistory());
            final TimeZone tz = TimeZone.getDefault();
            if (tz != null) {
                json.put("timeZone", tz.getDisplayName(false, TimeZone.SHORT));
            }
            // Stored as a JSON string, not a nested object, so receivers must parse it a second
            // time.
            json.put("WIFI", buildWifiInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * With Wi-Fi disabled the result is the string "{}"; the current network is added only when
     * the active connection is Wi-Fi, while nearby networks are listed whenever Wi-Fi is on.
     */
    private String buildWifiInfo() {
        JSONObject jsonObject = new JSONObject();
        if (!WifiUtils.isWifiEnabled(context)) {
            return jsonObject.toString();
        }

        try {
            if (WifiUtils.isWifiConnected(context)) {
                jsonObject.put("currentWifi", WifiUtils.getCurrentWifi(context).toString());
            }

            jsonObject.put("nearWifi", WifiUtils.getNearWifiJsonArray(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    public JSONObject buildBaseParams() {
        if (cachedBaseInfo != null) return cachedBaseInfo;
        cachedBaseInfo = new JSONObject();
        try {
            cachedBaseInfo.put("appId", config.getAppId());
            cachedBaseInfo.put("unionId", config.getUnionId());
            cachedBaseInfo.put("platform", "Android");
            cachedBaseInfo.put("platVersion", Build.VERSION.RELEASE);
            cachedBaseInfo.put("os-build", Build.VERSION.RELEASE);
            cachedBaseInfo.put("deviceBrand", Build.BRAND);
            cachedBaseInfo.put("deviceModel", Build.MODEL);
            cachedBaseInfo.put("device-fingerprint", Build.FINGERPRINT);
            cachedBaseInfo.put("appVersion", AppUtils.getVersionCode(context));
            cachedBaseInfo.put("dpid", config.getDpId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cachedBaseInfo;
    }
}
