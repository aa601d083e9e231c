/*
 * Starts or stops the floating debug window service and sets LogConfig.level to match:
 * Integer.MAX_VALUE when off and 2 when on. In every branch the level changes before the service
 * call. The second method also handles the overlay permission that API 23 and later require.
 */
package com.dianping.holybase.debug;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.dianping.holybase.app.HolyApplication;
import com.dianping.holybase.debug.view.window.DebugWindowService;
import com.dianping.util.LogConfig;

public class DebugWindowSwitch {

    public static void setDebugWindow(boolean isChecked) {
        if (!isChecked) {
            LogConfig.level = Integer.MAX_VALUE;
            HolyApplication.instance().stopService(new Intent(HolyApplication.instance(), DebugWindowService.class));
        } else {
            LogConfig.level = 2;
            HolyApplication.instance().startService(new Intent(HolyApplication.instance(), DebugWindowService.class));
        }
    }

    /**
     * Works like setDebugWindow, except on API 23 or later when overlay permission is missing. In
     * that case it opens the system overlay settings screen for this package and does not start
     * the service.
     */
    public static void setDebugWindowWithPermission(boolean isChecked, Activity activty) {
        if (!isChecked) {
            LogConfig.level = Integer.MAX_VALUE;
            HolyApplication.instance().stopService(new Intent(HolyApplication.instance(), DebugWindowService.class));
        } else {
            LogConfig.level = 2;
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Settings.canDrawOverlays(activty)) {
                    if (!Settings.canDrawOverlays(activty)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + activty.getPackageName()));
                        // The activity receives the outcome under request code 1000. This call
                        // returns without starting the service, although the log level is already
                        // 2.
                        activty.startActivityForResult(intent, 1000);
                    }
                } else {
                    HolyApplication.instance().startService(new Intent(HolyApplication.instance(), DebugWindowService.class));
                }
            } else {
                HolyApplication.instance().startService(new Intent(HolyApplication.instance(), DebugWindowService.class));
            }
        }
    }
}
