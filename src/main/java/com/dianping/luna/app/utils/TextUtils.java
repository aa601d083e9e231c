/*
 * Stateless static helpers. formatInput rewrites an Editable in place, and the others return new
 * values.
 */
package com.dianping.luna.app.utils;

import android.text.Editable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * Text checks and formatting shared by the screens: emptiness, phone numbers, money input and
 * amounts, and styled text from a JSON array of spans.
 */
public class TextUtils {

    /**
     * Mainland mobile numbers: 11 digits starting with 1, no separators.
     */
    private static final Pattern MOBILE_NUMBER = Pattern.compile("^1\\d{10}$");

    /**
     * Null or zero length counts as empty; whitespace counts as text.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isMobileNumber(String number) {
        // Null returns false without reaching the pattern. Because the pattern is anchored, "+86"
        // prefixes, spaces or dashes all fail.
        return number != null && MOBILE_NUMBER.matcher(number).matches();
    }

    /**
     * Keeps a money amount as it is typed: digits and one point, at most two decimals, no leading
     * zeros ("007" becomes "7", ".5" becomes "0.5"). The text is replaced only when it changes,
     * so a TextWatcher calling this from afterTextChanged sees the second round as a no-op.
     */
    public static void formatInput(Editable edt) {
        // The text is rebuilt char by char: "a1.2.34" keeps 1, the first point, 2 and 3, drops the
        // letter, the second point and the 4, and gives "1.23".
        String text = edt.toString();
        StringBuilder sb = new StringBuilder();
        boolean hasPoint = false;
        int decimals = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                if (hasPoint) {
                    // Digits past the second decimal are dropped, not rounded.
                    if (decimals >= 2) {
                        continue;
                    }
                    decimals++;
                }
                sb.append(c);
            } else if (c == '.' && !hasPoint) {
                hasPoint = true;
                // A point typed before any digit gets a 0 in front, so ".5" builds "0.5".
                if (sb.length() == 0) {
                    sb.append('0');
                }
                sb.append(c);
            }
        }
        // Leading zeros go, but the one before the point stays: "00.5" becomes "0.5", and "000"
        // becomes "0" because the loop stops at length 1.
        while (sb.length() > 1 && sb.charAt(0) == '0' && sb.charAt(1) != '.') {
            sb.deleteCharAt(0);
        }
        if (!sb.toString().equals(text)) {
            edt.replace(0, edt.length(), sb);
        }
    }

    /**
     * Rounds half up to the given number of decimals, always showing them: 12.5 with 2 gives
     * "12.50".
     */
    public static String formatDecimal(BigDecimal value, int scale) {
        // HALF_UP turns 2.345 with scale 2 into 2.35. toPlainString keeps large values out of
        // exponent form, so 1E+3 with scale 0 prints "1000".
        return value.setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Builds the spans of a JSON array such as [{"text":"...","textsize":15,"textcolor":"#333333"}]
     * through RichTextUtil. Text that is not such an array is returned as it is.
     */
    public static CharSequence buildStyledText(String json) {
        if (isEmpty(json)) {
            return "";
        }
        try {
            // Any exception from parsing or span building falls back to the raw text, so a plain
            // string still shows as itself.
            return RichTextUtil.buildSpannable(new JSONArray(json));
        } catch (Exception e) {
            return json;
        }
    }
}
