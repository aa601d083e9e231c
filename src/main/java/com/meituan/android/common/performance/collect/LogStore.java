/*
 * Keeps FPS session text in one table of the shared DatabaseHelper. Saving replaces the table's
 * rows with a single entry, and loading empties the table, so each stored session is handed out
 * once.
 */
package com.meituan.android.common.performance.collect;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class LogStore {
    private static DatabaseHelper database = DatabaseHelper.getInstance();

    public static boolean clearFpsSessions() {
        database.delete("tb_fps_session", null, null);
        return true;
    }

    public static List<String> loadFpsSessions() {
        List<String> sessions = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT content FROM tb_fps_session");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    sessions.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Runs even when the query failed, so a failed read still discards the stored rows.
        clearFpsSessions();
        return sessions;
    }

    public static boolean saveFpsSession(String content) {
        boolean save = false;
        // Clears first, so null or empty content returns false and leaves the table empty.
        clearFpsSessions();
        if (!(content == null || content.length() == 0)) {
            ContentValues cv = new ContentValues();
            cv.put("content", content);
            database.insert("tb_fps_session", cv);
            save = true;
        }
        return save;
    }
}
