/*
 * Treats null and zero-length collections or arrays alike as empty.
 */
package com.dianping.holybase.util2;

import java.util.Collection;

public class CollectionUtils {
    /**
     * Returns true for null as well, so callers need no separate null check.
     */
    public static boolean isEmpty(Collection<?> collection) {
        if (collection == null || collection.size() == 0) {
            return true;
        }
        return false;
    }

    public static boolean isEmpty(Object[] target) {
        if (target == null || target.length == 0) {
            return true;
        }
        return false;
    }
}
