/*
 * Source of the device information map that UnionIdManager passes on for syncing;
 * DefaultEnvironment is the built-in implementation.
 */
package com.meituan.android.common.unionid;

import java.util.Map;

public interface Environment2 {

    public Map<String, String> getInfo();
}
