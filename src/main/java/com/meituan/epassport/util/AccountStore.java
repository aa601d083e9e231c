/*
 * Persists the signed-in account and a few related values in one private SharedPreferences file,
 * account_manager_sp, through static helpers. saveUser writes the account fields that getUser
 * reads and clearUser removes. In ERP mode saveUser also records the part key as the last tenant
 * id, which saveBindedTenantId later copies. A separate JSON list holds up to five recent search
 * keys, newest first. Writes use apply, so they update memory at once and reach disk in the
 * background.
 */
package com.meituan.epassport.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.modules.login.model.User;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class AccountStore {
    public static void saveUser(Context context, User user) {
        SharedPreferences sp = context.getSharedPreferences("account_manager_sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The six account fields are written together; clearUser removes exactly these six keys.
        editor.putInt("account_id", user.getBizAcctId());
        editor.putInt("part_type", user.getPartType());
        editor.putString("part_key", user.getPartKey());
        editor.putString("account_login", user.getLogin());
        editor.putString("account_token", user.getBizLoginToken());
        editor.putInt("account_isWeakPassword", user.getIsWeakPassword());

        // In ERP mode the part key is also kept under last_tenant_id. clearUser does not remove
        // that key, so it outlives a logout.
        if (AccountGlobal.INSTANCE.isERP()) {
            editor.putString("last_tenant_id", user.getPartKey());
        }

        // apply writes asynchronously and reports no failure; a read right after still sees the
        // new values from memory.
        editor.apply();
    }

    public static void saveLogin(Context context, String loginName) {
        SharedPreferences sp = context.getSharedPreferences("account_manager_sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("account_login", loginName);
        editor.apply();
    }

    public static void saveWeakPasswordFlag(Context context, int isWeakPassword) {
        SharedPreferences sp = context.getSharedPreferences("account_manager_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("account_isWeakPassword", isWeakPassword);
        editor.apply();
    }

    public static User getUser(Context context) {
        SharedPreferences sp = context.getSharedPreferences("account_manager_sp",
                Context.MODE_PRIVATE);
        // Missing keys fall back to 0 or empty strings. After clearUser this still returns a User,
        // with id 0 and an empty token, not null.
        int id = sp.getInt("account_id", 0);
        int userType = sp.getInt("part_type", 0);
        String partKey = sp.getString("part_key", "");
        String token = sp.getString("account_token", "");
        String loginName = sp.getString("account_login", "");
        int isWeakPassword = sp.getInt("account_isWeakPassword", 0);
        return new User(id, userType, partKey, token, loginName, isWeakPassword);
    }

    public static String getToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences("account_manager_sp",
                Context.MODE_PRIVATE);
        return sp.getString("account_token", "");
    }

    public static String getLogin(Context context) {
        SharedPreferences sp = context.getSharedPreferences("account_manager_sp",
                Context.MODE_PRIVATE);
        return sp.getString("account_login","");
    }

    public static int getWeakPasswordFlag(Context context) {
        SharedPreferences sp = context.getSharedPreferences("account_manager_sp",
                Context.MODE_PRIVATE);
        return sp.getInt("account_isWeakPassword", 0);
    }

    public static String getLastTenantId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("account_manager_sp",
                Context.MODE_PRIVATE);
        return sp.getString("last_tenant_id", "");
    }

    public static void clearUser(Context context) {
        SharedPreferences sp = context.getSharedPreferences("account_manager_sp",
                Context.MODE_PRIVATE);
        sp.edit().remove("account_id")
                .remove("part_type")
                .remove("part_key")
                .remove("account_login")
                .remove("account_token")
                .remove("account_isWeakPassword")
                .apply();
    }

    /**
     * Save binded TenantId
     */
    public static void saveBindedTenantId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("account_manager_sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Copies the current last_tenant_id; if none was saved, the bound id becomes an empty
        // string.
        editor.putString("binded_tenant_id", getLastTenantId(context));
        editor.apply();
    }

    /**
     * Get binded TenantId
     */
    public static String getBindedTenantId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("account_manager_sp",
                Context.MODE_PRIVATE);
        return sp.getString("binded_tenant_id", "");
    }

    public static void clearBindedTenantId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("account_manager_sp",
                Context.MODE_PRIVATE);
        sp.edit().remove("binded_tenant_id").apply();
    }

    public static void addSearchHistory(Context context, String key) {
        // Null or empty keys are ignored and the stored list is left as it is.
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("account_manager_sp",
                    Context.MODE_PRIVATE);
            String historyList = sharedPreferences.getString("history_list", "");
            Gson gson = new Gson();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            try {
                // Gson returns null for the empty default string, so the first call starts from a
                // new list.
                List<String> userList = gson.fromJson(historyList, type);
                if (userList == null) {
                    userList = new LinkedList<>();
                }

                // Moving an existing key to the front keeps the list free of duplicates; for
                // example [a, b, c] plus b gives [b, a, c].
                if (userList.contains(key)) {
                    userList.remove(key);
                }
                userList.add(0, key);
                // Caps the list at five by dropping the oldest entries: [a, b, c, d, e] plus f
                // becomes [f, a, b, c, d].
                if (userList.size() > 5) {
                    userList = userList.subList(0, 5);
                }
                // The sublist view is serialized right away, so it is not kept beyond this call.
                historyList = gson.toJson(userList);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("history_list", historyList);
                editor.apply();
            } catch (Exception e) {
                LogUtils.log("BizUtil", "JsonSyntaxException", e);
            }
        }
    }


    public static List<String> getSearchHistory(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("account_manager_sp",
                Context.MODE_PRIVATE);
        String historyList = sharedPreferences.getString("history_list", "");
        // Returns null, not an empty list, when nothing was saved or the stored JSON cannot be
        // parsed, so callers must check for null.
        if (TextUtils.isEmpty(historyList)) {
            return null;
        }
        Type type = new TypeToken<List<String>>() {
        }.getType();
        try {
            return new Gson().fromJson(historyList, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
