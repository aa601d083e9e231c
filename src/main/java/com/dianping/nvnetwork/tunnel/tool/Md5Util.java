/*
 * Hashes a string's default-charset bytes with MD5 and returns lowercase hex, or an empty string
 * for null or empty input or when MD5 is unavailable.
 */
package com.dianping.nvnetwork.tunnel.tool;

import android.text.TextUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static String md5(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        MessageDigest digest = null;
        byte[] bytes = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes());
            bytes = digest.digest();
            BigInteger bigInt = new BigInteger(1, bytes);//符号为正
            // BigInteger drops leading zeros, so a digest beginning with zero bits gives fewer
            // than 32 hex characters.
            String md5 = bigInt.toString(16);//转换为16进制字符串
            return md5;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
