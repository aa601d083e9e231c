/*
 * Returns the default display's width and height in pixels, each measured on its first call and
 * then cached in a static field; a null context gives 0 without touching the cache.
 */
package com.dianping.luna.app.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ScreenMetrics {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 0 until measured; once positive, the value is returned as is, so later rotations or display
     * changes are not picked up.
     */
    private static int screenWidth;
    private static int screenHeight;

    public static int getScreenWidth(Context context) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 443)) {
            return (int)PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 443);
        }
        if (context == null)
            return 0;

        // A cached positive width skips the window manager lookup.
        if (screenWidth > 0)
            return screenWidth;

        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getMetrics fills outMetrics with both sizes, but only widthPixels is kept;
        // getScreenHeight measures again for its own field.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 444)) {
            return (int)PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 444);
        }
        if (context == null)
            return 0;

        // Cached separately from the width, so the two can be measured at different times, for
        // example one before and one after a rotation.
        if (screenHeight > 0)
            return screenHeight;

        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenHeight = outMetrics.heightPixels;
        return screenHeight;
    }
}
