package com.dianping.base.push.pushservice;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class PushProviderPrefs {

    private ContentResolver resolver;
    private String name;
    private String authority;

    private PushProviderPrefs(Context context, String prefName) {
        resolver = context.getContentResolver();
        authority = context.getPackageName() + ".dppush";
        name = prefName;
    }

    public static PushProviderPrefs getDefault(Context context) {
        return forName(context, "dppushservice");
    }

    public static PushProviderPrefs forName(Context context, String name) {
        return new PushProviderPrefs(context, name);
    }

    public long getLong(String key, long defValue) {
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority).
                appendPath("long").
                appendQueryParameter("name", name).
                appendQueryParameter("key", key).
                appendQueryParameter("defValue", String.valueOf(defValue)).build();
        Cursor c = resolver.query(uri, null, null, null, null);
        if (c != null) {
            // A null cursor or an empty result keeps the caller's default. The query is not
            // wrapped here, so provider exceptions reach the caller.
            if (c.moveToFirst()) {
                defValue = c.getLong(0);
            }
            c.close();
        }
        return defValue;
    }

    public void putLong(String key, long value) {
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority).
                appendPath("long").
                appendQueryParameter("name", name).
                appendQueryParameter("key", key).
                build();
        ContentValues values = new ContentValues(1);
        values.put("value", value);
        try {
            // Provider failures are swallowed, so a failed write is silent.
            resolver.insert(uri, values);
        } catch (Exception e) {

        }
    }

    public String getString(final String key, final String defValue) {
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority).
                appendPath("string").
                appendQueryParameter("name", name).
                appendQueryParameter("key", key).
                appendQueryParameter("defValue", String.valueOf(defValue)).build();
        Cursor c = null;
        try {
            // Unlike getLong, query failures here are caught and lead to the default.
            c = resolver.query(uri, null, null, null, null);
        } catch (Exception e) {
        }
        if (c != null) {
            String str = defValue;
            if (c.moveToFirst()) {
                // A row holding null is returned as null rather than as the default.
                str = c.getString(0);
            }
            c.close();
            return str;
        }
        return defValue;
    }

    public void putString(final String key, final String value) {
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority).
                appendPath("string").
                appendQueryParameter("name", name).
                appendQueryParameter("key", key).
                build();
        ContentValues values = new ContentValues(1);
        values.put("value", value);
        // Not wrapped, so provider exceptions propagate to the caller, unlike putLong.
        resolver.insert(uri, values);
    }

}
