/*
 * Each call opens the preferences file named by the uri's name parameter and branches on the last
 * path segment. Unknown types get null back. update and delete change nothing and report zero
 * rows.
 */
package com.dianping.base.push.pushservice;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * The ContentProvider behind PushProviderPrefs (authority <package>.dppush), through which the
 * push service and the app share values from any process. The path, "string" or "long", is the
 * value's type; the query parameters are "name" (the SharedPreferences file), "key" and, for a
 * query, "defValue". A query answers one row with one column, "value"; an insert takes "value".
 */
public class PushSettingsProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Nothing is prepared at start; the preferences are opened on each call.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SharedPreferences prefs = prefs(uri);
        String type = uri.getLastPathSegment();
        String key = uri.getQueryParameter("key");
        String defValue = uri.getQueryParameter("defValue");
        MatrixCursor cursor = new MatrixCursor(new String[]{"value"}, 1);
        if ("long".equals(type)) {
            long def = 0;
            try {
                // A missing or non-numeric defValue leaves the default at 0: both "abc" and null
                // give 0.
                def = Long.parseLong(defValue);
            } catch (NumberFormatException e) {
            }
            cursor.addRow(new Object[]{prefs.getLong(key, def)});
        } else if ("string".equals(type)) {
            // An absent key returns defValue as given, which is null when the uri carries none.
            cursor.addRow(new Object[]{prefs.getString(key, defValue)});
        } else {
            return null;
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SharedPreferences.Editor editor = prefs(uri).edit();
        String type = uri.getLastPathSegment();
        String key = uri.getQueryParameter("key");
        if ("long".equals(type)) {
            // getAsLong also accepts a numeric string value and converts it.
            editor.putLong(key, values.getAsLong("value"));
        } else if ("string".equals(type)) {
            editor.putString(key, values.getAsString("value"));
        } else {
            return null;
        }
        // apply updates the in-memory preferences at once, so the next query in this process sees
        // the value before it reaches disk.
        editor.apply();
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Writes go only through insert.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private SharedPreferences prefs(Uri uri) {
        return getContext().getSharedPreferences(uri.getQueryParameter("name"), Context.MODE_PRIVATE);
    }
}
