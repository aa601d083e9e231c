/*
 * Stand-in for the maker's util library (com.dianping.util): the current time on the server's
 * clock, as far as ServerTime has learnt it.
 */
package com.dianping.util;

public class TimeUtils {

    public static long currentTimeMillis() {
        return System.currentTimeMillis() + ServerTime.offset;
    }
}
