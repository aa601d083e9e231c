/*
 * Checks whether the "package" param names an installed package by scanning the full installed
 * list. It replies {"installed": 1} or {"installed": 0}.
 */
package com.dianping.titans.bridge.handler;

import android.content.pm.PackageInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageInstalledHandler extends BaseHandler {
    @Override
    public void handle() {
        // A missing param gives "", which matches no package, so the reply is 0.
        String pkgName = getRequest().params.optString("package");
        JSONObject result = new JSONObject();
        boolean isInstall = false;
        // This call sits outside any try, so its exceptions reach the caller and no reply is sent.
        List<PackageInfo> pkgInfos = getHandlerContext().getContext().getPackageManager()
                .getInstalledPackages(0);
        if (pkgInfos != null) {
            for (int i = 0; i < pkgInfos.size(); i++) {
                String packungsName = pkgInfos.get(i).packageName;
                if (pkgName.equals(packungsName)) {
                    isInstall = true;
                    break;
                }
            }
        }
        try {
            // Sent as 1 or 0 rather than a JSON boolean.
            result.put("installed", isInstall ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        respond(result);
    }
}
