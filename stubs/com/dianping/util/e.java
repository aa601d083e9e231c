/*
 * Stand-in for the maker's util library (com.dianping.util): the obfuscated name of TimeUtils,
 * called as e.a() by the date picker.
 */
package com.dianping.util;

public class e {

    public static long a() {
        return TimeUtils.currentTimeMillis();
    }
}
