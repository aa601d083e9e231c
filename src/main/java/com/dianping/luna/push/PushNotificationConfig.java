/*
 * Gives the push service's PushConfig this app's settings. The debug flag, device id and MAC
 * address come from DeviceInfo2, and the first three getters can each be replaced by a patch
 * redirect. The rest return constants: a fixed app name, a fixed app url pointing at home, and the
 * drawables and color used for notifications.
 */
package com.dianping.luna.push;

import com.dianping.base.push.pushservice.PushConfig;
import com.dianping.holybase.util.DeviceInfo2;
import com.dianping.luna.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PushNotificationConfig extends PushConfig {
    public static ChangeQuickRedirect quickRedirect;
    @Override
    public boolean isDebug() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2738)) {
            return (boolean) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2738);
        }
        return DeviceInfo2.isDebug();
    }

    @Override
    public String getDeviceId() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2739)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2739);
        }
        return DeviceInfo2.getDeviceId();
    }

    @Override
    public String getMacAddress() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2740)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2740);
        }
        String mac = DeviceInfo2.getMacAddress();
        // A missing MAC address becomes an empty string instead of null, and surrounding
        // whitespace is trimmed from a present one.
        return mac == null ? "" : mac.trim();
    }

    @Override
    public String getAppName() {
        return "点餐管家";
    }

    @Override
    public String getAppUrl() {
        return "luna://home";
    }

    @Override
    public int getLogoResId() {
        // PushPassThroughMsgReceiver refers to these same drawables and the push_bg color directly
        // when it builds its own notifications, so the two places show the same icons only while
        // their resource references match.
        return R.drawable.push_notification_logo;
    }

    @Override
    public int getSmallIconResId() {
        return R.drawable.push_notification_small_icon;
    }

    @Override
    public int getWhiteIconResId() {
        return R.drawable.push_notification_white_icon;
    }

    @Override
    public int getColorResId() {
        return R.color.push_bg;
    }
}
