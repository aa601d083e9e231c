/*
 * Forwards the tag, message and throwable to LogUtils2.logError, so it stays silent unless
 * LogUtils2.debug is true.
 */
package com.meituan.epassport.util;

/**
 * Older name of the SDK log, kept for AccountStore; it writes through LogUtils2.
 */
public class LogUtils {

    public static void log(String tag, String msg, Throwable throwable) {
        LogUtils2.logError(tag, msg, throwable);
    }
}
