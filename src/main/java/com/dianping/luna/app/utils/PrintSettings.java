/*
 * Stores the print count and the printer type as ints under two fixed keys, through
 * PreferenceUtils, so they land in whichever preferences file PreferenceUtils currently points to.
 */
package com.dianping.luna.app.utils;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PrintSettings {
    /**
     * When set, each method's call may be dispatched through PatchProxy instead of running its
     * body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static void setPrintCount(Context context, int num) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, num}, null, changeQuickRedirect, true, 478)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, num}, null, changeQuickRedirect, true, 478);
            return;
        }
        // num is stored as given; nothing bounds it here, so 0 or negative counts are saved too.
        PreferenceUtils.putInt(context, "com_dianping_print_count", num);
    }

    public static int getPrintCount(Context context) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 479)) {
            return (int)PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 479);
        }
        // Returns 1 when no count has been saved yet.
        return PreferenceUtils.getInt(context, "com_dianping_print_count", 1);
    }

    public static int getPrinterType(Context context){
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 480)) {
            return (int)PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 480);
        }
        // Returns 0 when no printer type has been saved yet.
        return PreferenceUtils.getInt(context, "com_dianping_printer_type", 0);
    }

    public static void setPrinterType(Context context, int type) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, type}, null, changeQuickRedirect, true, 481)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, type}, null, changeQuickRedirect, true, 481);
            return;
        }
        // Written synchronously through PreferenceUtils.putInt, whose success flag is not passed
        // on.
        PreferenceUtils.putInt(context, "com_dianping_printer_type", type);
    }
}
