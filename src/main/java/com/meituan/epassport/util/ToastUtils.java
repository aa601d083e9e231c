/*
 * Shows short toasts from any context, skipping a null context and empty text.
 */
package com.meituan.epassport.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts for the SDK screens. show and showToast are the same call under the two names the
 * callers use. A null context or an empty text shows nothing.
 */
public class ToastUtils {

    public static void show(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Uses the application context, so the toast holds no reference to the caller's Activity.
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }
}
