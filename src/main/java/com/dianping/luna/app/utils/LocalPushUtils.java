/*
 * Broadcasts a local push request to this app's own package. The intent carries a home URL tagged
 * with the source, a fixed title, the given text and the source number.
 */
package com.dianping.luna.app.utils;

import android.content.Intent;

import com.dianping.holybase.app.HolyApplication;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class LocalPushUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Send local push broadcast.
     */
    public static void sendLocalPush(String pushText, int source) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{pushText, source}, null,
                changeQuickRedirect, true, 354)) {
            PatchProxy.accessDispatchVoid(new Object[]{pushText, source}, null,
                    changeQuickRedirect, true, 354);
            return;
        }
        Intent i = new Intent("com.dianping.luna.LOCAL_PUSH");
        i.putExtra("url", "luna://home?source=" + source);
        i.putExtra("contentTitle", "点餐管家");
        i.putExtra("contentText", pushText);
        i.putExtra("source", source);
        i.setPackage(HolyApplication.instance().getPackageName());
        HolyApplication.instance().sendBroadcast(i);
    }
}
