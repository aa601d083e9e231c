/*
 * Opens the phone dialer filled in with a number and reports whether the dialer could be started.
 * The constructor is private, and dialPhone is the only public member.
 */
package com.dianping.luna.app.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.dianping.util.LogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Dial util.
 */
@SuppressWarnings("unused")
public class DialUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static DialUtils instance = new DialUtils();

    private DialUtils() {
    }

    public static boolean dialPhone(Context ctx, String phone) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{ctx, phone}, null,
                changeQuickRedirect, true, 361)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{ctx, phone},
                    null, changeQuickRedirect, true, 361);
        }
        // Starts true and becomes false for an empty number, a null context, or an exception while
        // the dialer starts.
        boolean result = true;

        if (!TextUtils.isEmpty(phone) && ctx != null) {

            Intent intent = new Intent(Intent.ACTION_DIAL);

            try {
                LogUtils.d("", "");
                intent.setData(Uri.parse("tel:" + phone));
                // NEW_TASK lets a non-activity context, such as the application context, start the
                // dialer.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            } catch (Exception e) {
                // Shows a short toast and returns false when starting fails, for example when no
                // app handles ACTION_DIAL.
                Toast.makeText(ctx, "无法启动拨号程序", Toast.LENGTH_SHORT).show();
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

}
