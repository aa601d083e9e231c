/*
 * Stand-in for the maker's util library (com.dianping.util): the one collection check the tree
 * calls.
 */
package com.dianping.util;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
