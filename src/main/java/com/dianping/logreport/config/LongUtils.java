/*
 * Three-way comparison of two longs, returning -1, 0 or 1.
 */
package com.dianping.logreport.config;

public class LongUtils {
    public static int compare(long x, long y) {
        return  (x < y) ? -1 : ((x == y) ? 0 : 1);
    }
}
