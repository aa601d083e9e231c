/*
 * Receives the union id that UnionIdManager's sync produces.
 */
package com.meituan.android.common.unionid;

public interface UnionIdListener {
    public void onResult(String unionId);
}
