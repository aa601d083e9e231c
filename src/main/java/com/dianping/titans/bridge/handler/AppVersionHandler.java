/*
 * Reports the host app's version name as {"version": ...}, reading it from the package manager
 * once and then serving it from a static cache shared by every instance in the process.
 */
package com.dianping.titans.bridge.handler;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.json.JSONObject;

public class AppVersionHandler extends BaseHandler {
    /**
     * Stays null until a lookup succeeds, so a failed lookup is retried on the next call.
     */
    private static String cachedVersionName;
    @Override
    public void handle() {
        JSONObject result = new JSONObject();
        try {
            if (cachedVersionName == null) {
                Context context = getHandlerContext().getContext();
                String packageName = context.getPackageName();
                PackageInfo pInfo = context.getPackageManager()
                        .getPackageInfo(packageName, 0);
                cachedVersionName = pInfo.versionName;
            }
            result.put("version", cachedVersionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on every path, so the page always gets a reply, possibly an empty object.
        respond(result);
    }
}
