/*
 * Copies text to the clipboard, and keeps the mock server URL in its own preferences file, which
 * is separate from the file DebugPrefs uses.
 */
package com.dianping.holybase.debug;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.ClipboardManager;

public class DebugUtils {

    public static void copyToClipboard(Context context, String content) {
        // This is the text-only clipboard API, so only plain text is set.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(content);
    }

    public static String getMockUrl(Context context) {
        SharedPreferences sp = context.getSharedPreferences("com.dianping.holybase.debug", 0);
        // Until setMockUrl has stored a value, this returns DebugConstants.mockUrl.
        return sp.getString("mockurl", DebugConstants.mockUrl);
    }

    public static void setMockUrl(Context context, String url) {
        SharedPreferences sp = context.getSharedPreferences("com.dianping.holybase.debug", 0);
        sp.edit().putString("mockurl", url).apply();
    }
}
