/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters, or an empty
 * string on empty input or failure.
 */
package com.meituan.android.common.unionid;

import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    private final static String logTag = Md5Util.class.getSimpleName();

    public static String md5(String paramString) {
        // Null and "" both return "" rather than the hash of an empty string.
        if (TextUtils.isEmpty(paramString)) {
            return "";
        }
        byte[] arrayOfByte;
        try {
            MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
            arrayOfByte = localMessageDigest.digest(paramString
                    .getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            Log.d(logTag, e.getMessage(), e);
            return "";
        }
        StringBuilder localStringBuilder = new StringBuilder(
                2 * arrayOfByte.length);
        for (byte element : arrayOfByte) {
            int i = element & 0xFF;
            // toHexString drops leading zeros, so byte 0x0a would give "a". The pad keeps every
            // byte at exactly two characters.
            if (i < 16) {
                localStringBuilder.append("0");
            }
            localStringBuilder.append(Integer.toHexString(i));
        }
        return localStringBuilder.toString();
    }
}
