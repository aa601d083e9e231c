/*
 * Keeps at most one traffic session string in its own table. saveSession replaces whatever is
 * stored, and loadSessions returns the stored content and then empties the table, so each saved
 * session is read once.
 */
package com.meituan.android.common.performance.collect;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class TrafficSessionStore {

    private static final String TABLE_NAME = "tb_traffic_session";

    private volatile static DatabaseHelper db = null;

    static {
        db = DatabaseHelper.getInstance();
    }

    public static boolean clearSessions() {
        db.delete(TABLE_NAME, null, null);
        return true;
    }

    public static List<String> loadSessions() {

        List<String> list = new ArrayList<String>();

        String sql_select = "SELECT " + "content" + " FROM " + TABLE_NAME;

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql_select);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    list.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (Throwable t) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Runs even when the query failed, so the table is cleared whether or not its rows were
        // returned.
        clearSessions();

        return list;
    }

    /**
     * 清空旧数据后存储当前session
     */
    public static boolean saveSession(String session) {

        // Clearing happens before the null check, so saving null or an empty string still wipes
        // the previous session and returns false.
        clearSessions();

        if (session == null || session.length() == 0) {
            return false;
        }

        ContentValues content = new ContentValues();
        content.put("content", session);

        db.insert(TABLE_NAME, content);

        return true;
    }

}
