/*
 * Stand-in for the maker's util library (com.dianping.util): the one array check the tree calls.
 */
package com.dianping.util;

public class ArrayUtils {

    public static boolean isNotEmpty(Object[] array) {
        return array != null && array.length > 0;
    }
}
