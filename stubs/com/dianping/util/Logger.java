/*
 * Stand-in for the maker's util library (com.dianping.util): the older logger, same gate as
 * LogUtils.
 */
package com.dianping.util;

public class Logger {

    public static void d(String tag, String msg) {
        LogUtils.debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        LogUtils.debug(tag, msg);
    }
}
