/*
 * Turns a string into the lower-case hex form of its SHA-1 digest.
 */
package com.meituan.uuid;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    /**
     * The SHA-1 of the UTF-8 text in lower-case hex; the check value stored beside a UUID file.
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xFF makes a negative byte such as -1 print as "ff" instead of a
                // sign-extended value; the 20 digest bytes give 40 characters.
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Every Java platform must support SHA-1 and UTF-8, so this path is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }
}
