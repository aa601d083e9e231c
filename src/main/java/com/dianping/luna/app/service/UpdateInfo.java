/*
 * Holds update and runtime settings as public statics shared across the app, overwritten as a
 * group each time applyFromJson receives a config object.
 */
package com.dianping.luna.app.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONObject;

public class UpdateInfo {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * updateEnabled, maxImageWidth, maxImageHeight and updateTip are never set by applyFromJson,
     * so they keep these initial values unless assigned directly.
     */
    public static String updateUrl = null;
    public static boolean updateEnabled = false;
    public static int maxImageWidth = 1400;
    public static int maxImageHeight = 1400;

    public static int expiredVersionCode = 0;
    public static boolean forceUpdate = false;
    public static String updateTip = null;

    public static String versionNote = null;
    public static String downloadFileSha1 = null;
    public static String versionTitle = null;
    public static String versionName = null;
    public static int versionCode = 0;
    public static String updatePopButtonName = null;

    public static int printMaxRetry = 3;

    public static boolean argusEnable = true;

    public static void applyFromJson(JSONObject jsonObject) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{jsonObject}, null, changeQuickRedirect, true, 726)) {
            PatchProxy.accessDispatchVoid(new Object[]{jsonObject}, null, changeQuickRedirect, true, 726);
            return;
        }
        // jsonObject must be non-null. A missing key resets its field to the default given here,
        // e.g. a config without "forceUpdate" turns it back to false; printMaxRetry instead keeps
        // its current value, 3 at start. The update link is read from the key "url".
        updateUrl = jsonObject.optString("url", null);
        expiredVersionCode = jsonObject.optInt("expiredVersionCode", 0);
        forceUpdate = jsonObject.optBoolean("forceUpdate", false);
        versionNote = jsonObject.optString("versionNote", null);
        downloadFileSha1 = jsonObject.optString("downloadFileSha1", null);
        versionTitle = jsonObject.optString("versionTitle", null);
        versionName = jsonObject.optString("versionName", null);
        versionCode = jsonObject.optInt("versionCode", 0);
        updatePopButtonName = jsonObject.optString("updatePopButtonName", null);
        printMaxRetry = jsonObject.optInt("printMaxRetry", printMaxRetry);
        argusEnable = jsonObject.optBoolean("argusEnable", true);
    }
}
