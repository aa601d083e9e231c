/*
 * Stand-in for the maker's util library (com.dianping.util): decodes the Base64 text an archive
 * object travels as in a URL query (URL-safe or plain alphabet).
 */
package com.dianping.util;

import android.util.Base64;

public class EncodingUtils {

    public static byte[] decode(String s) {
        return Base64.decode(s.replace('+', '-').replace('/', '_'), Base64.URL_SAFE);
    }
}
