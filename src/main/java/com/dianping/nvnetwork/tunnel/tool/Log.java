/*
 * Debug messages reach the Android log only while DEBUG is set, but warnings always go to
 * NetworkLogHelper.
 */
package com.dianping.nvnetwork.tunnel.tool;

import com.dianping.networklog.NetworkLogHelper;

public class Log {
    public static boolean DEBUG = false;
    private static String TAG_DEFAULT = "nvnetwork";

    public static void d(String content) {
        if (DEBUG) {
            android.util.Log.d(TAG_DEFAULT, content);
        }
    }

    public static void w(String content) {
        NetworkLogHelper.log(content);
    }
}
