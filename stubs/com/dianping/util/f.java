/*
 * Stand-in for the maker's util library (com.dianping.util): its obfuscated logger, called by the
 * web code as f.a(msg), f.a(tag, msg) and f.d(msg). Same gate as LogUtils.
 */
package com.dianping.util;

public class f {

    private static final String TAG = "luna";

    public static void a(String msg) {
        LogUtils.debug(TAG, msg);
    }

    public static void a(String tag, String msg) {
        LogUtils.debug(tag, msg);
    }

    public static void d(String msg) {
        LogUtils.error(TAG, msg);
    }
}
