package com.meituan.epassport.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 系统工具库
 * <p>
 */

public class AppUtils {
    /**
     * 让软键盘隐藏
     *
     * @param activity 当前的 Activity
     */
    public static void hideKeyboard(final Activity activity) {
        // peekDecorView returns null when the window has no decor view yet; there is then no
        // window token to hide the keyboard from, so nothing is done.
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Util method to extract country code
     *
     * @param code code with country name, ex. +1(United States of America),
     *             +1(Canada), +52(Mexico). If {@code code} is {@code null} or empty, default
     *             value china {@code 86} will be returned
     * @return digit code before the left parenthesis
     */
    public static int parseCountryCode(String code) {
        // Null or empty gives 86. Otherwise the first character is skipped and the digits up to
        // '(' are read: "+52(Mexico)" gives 52. Without '(' substring throws, and non-digits throw
        // NumberFormatException.
        return !TextUtils.isEmpty(code) ?
                Integer.parseInt(code.substring(1, code.indexOf('('))) : 86;
    }

    public static boolean isNetworkAvailable(Context mContext) {
        NetworkInfo info = getActiveNetworkInfo(mContext);
        // getActiveNetworkInfo returns null when no network is active, so this is false then.
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info;
    }

}
