/*
 * Checks phone numbers: 11 digits starting with 1, with null or empty input treated as no match.
 */
package com.meituan.epassport.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class RegexUtils {

    public static boolean isPhoneNumber(String source) {
        String regex = "^[1]\\d{10}$";
        return matches(regex, source);
    }

    public static boolean matches(String regex, String source) {
        return !TextUtils.isEmpty(source) && Pattern.matches(regex, source);
    }
}
