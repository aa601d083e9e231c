/*
 * Broadcasts the "orderdish:setTabBarRedDot" action, limited to this app's package, to set or
 * clear one tab's red dot; the receiver reads the JSON payload from the originData extra. The two
 * methods differ only in the type and count they put.
 */
package com.dianping.luna.app.utils;

import android.content.Context;
import android.content.Intent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a broadcast that shows or clears a tab bar red dot.
 * The "originData" extra is a json string with "tab" (the tab name),
 * "type" (1 shows the red dot, 0 clears it) and "count" (the red dot number, 0 when cleared).
 */

public class TabRedDotSender {
    /**
     * When set, each method's call may be dispatched through PatchProxy instead of running its
     * body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static void sendTabRedDot(Context context, String tab, int count) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, tab, count}, null, changeQuickRedirect, true, 329)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, tab, count}, null, changeQuickRedirect, true, 329);
            return;
        }
        Intent setTabBarRedDotIntent = new Intent("orderdish:setTabBarRedDot");
        // setPackage limits delivery to receivers inside this app's own package.
        setTabBarRedDotIntent.setPackage(context.getPackageName());
        JSONObject tabRedDotData = new JSONObject();
        try {
            tabRedDotData.put("tab", tab);
            tabRedDotData.put("type", 1);
            // count is passed as given; a count of 0 still sends type 1, which is not the same as
            // clearing.
            tabRedDotData.put("count", count);
            setTabBarRedDotIntent.putExtra("originData", tabRedDotData.toString());
            // The broadcast is sent inside the try, so if a put fails, for example on a null tab
            // name, nothing is sent.
            context.sendBroadcast(setTabBarRedDotIntent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void clearTabRedDot(Context context, String tab) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, tab}, null, changeQuickRedirect, true, 330)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, tab}, null, changeQuickRedirect, true, 330);
            return;
        }
        Intent setTabBarRedDotIntent = new Intent("orderdish:setTabBarRedDot");
        setTabBarRedDotIntent.setPackage(context.getPackageName());
        JSONObject tabRedDotData = new JSONObject();
        try {
            tabRedDotData.put("tab", tab);
            tabRedDotData.put("type", 0);
            // Clearing always sends type 0 with count 0, whatever count was shown before.
            tabRedDotData.put("count", 0);
            setTabBarRedDotIntent.putExtra("originData", tabRedDotData.toString());
            context.sendBroadcast(setTabBarRedDotIntent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
