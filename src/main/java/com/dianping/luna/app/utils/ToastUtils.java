/*
 * Shows short toasts from the application's base context, so callers need no Context of their own.
 * Empty messages and non-positive resource ids are ignored instead of showing a blank toast.
 */
package com.dianping.luna.app.utils;

import android.widget.Toast;

import com.dianping.holybase.app.HolyApplication;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Toast工具类
 */
public class ToastUtils {
    // Robust 热修复补丁入口
    public static ChangeQuickRedirect patchRedirect;

    public static void showToast(String msg){
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{msg}, null, patchRedirect, true, 483)) {
            PatchProxy.accessDispatchVoid(new Object[]{msg}, null, patchRedirect, true, 483);
            return;
        }
        if (!android.text.TextUtils.isEmpty(msg)) {
            Toast toast = Toast.makeText(HolyApplication.instance().getBaseContext(), msg, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public static void showToastRes(int resId){
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(resId)}, null, patchRedirect, true, 484)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(resId)}, null, patchRedirect, true, 484);
            return;
        }
        // A zero or negative id is treated as no message, so getString is never called with it.
        if (resId > 0){
            String text = HolyApplication.instance().getBaseContext().getResources().getString(resId);
            Toast toast = Toast.makeText(HolyApplication.instance().getBaseContext(), text, Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
