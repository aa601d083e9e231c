/*
 * Persists the union id in a private SharedPreferences file, through a lazily created singleton. A
 * missing value reads as an empty string.
 */
package com.meituan.android.common.unionid;

import android.content.Context;
import android.content.SharedPreferences;

public class UnionIdStorage {

    private static UnionIdStorage instance;

    private SharedPreferences preferences;

    private UnionIdStorage(Context ctx) {
        preferences = ctx.getSharedPreferences("shared_unionid", Context.MODE_PRIVATE);
    }

    /**
     * Only the first caller's context opens the preferences; later arguments are ignored.
     */
    protected static synchronized UnionIdStorage getInstance(Context ctx) {
        if (instance == null) {
            instance = new UnionIdStorage(ctx);
        }
        return instance;
    }

    String getUnionId() {
        return preferences.getString("unionid", "");
    }

    void saveUnionId(String unionId) {
        // commit writes synchronously and blocks the calling thread until the write finishes.
        preferences.edit().putString("unionid", unionId).commit();
    }
}
