/*
 * Stores pending log records and screenshot references in a local SQLite database until they are
 * uploaded. Writers call insertLog or insertImage; readers pull a PendingBatch of JSON entries
 * plus matching row ids through queryLogsByLevel or queryImages, with the JSON built by
 * LogJsonFactory, and then remove uploaded rows with deleteLogsByIds, deleteLogsByLevel or
 * deleteLogsBefore. Rows have no primary key; each id is a hash of the content plus a random UUID.
 * Any version change drops both tables and recreates them empty.
 */
package com.dianping.argus.spider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import com.dianping.argus.model.PendingBatch;

public class LogDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "spider_log.db";
    /**
     * Changing this number makes onUpgrade or onDowngrade drop all stored logs and images.
     */
    private static final int DATABASE_VERSION = 1;

    public LogDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Neither table declares a primary key or unique constraint, so ids come only from the
        // insert methods.
        db.execSQL("create table spider_log_table (id interger, category text,time integer,level text, screenshot text, extra text, log text)");
        db.execSQL("create table spider_image_table (id interger, tag text, time integer,imagepath text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Stored rows are discarded rather than migrated.
        db.execSQL("DROP TABLE IF EXISTS spider_log_table");
        db.execSQL("DROP TABLE IF EXISTS spider_image_table");
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS spider_log_table");
        db.execSQL("DROP TABLE IF EXISTS spider_image_table");
        onCreate(db);
    }

    public boolean insertLog(String level, long time, String category, String log, String screenshot, String extra) {
        SQLiteDatabase db = getWritableDatabase();
        long row = -1;
        ContentValues contentValues = new ContentValues();
        // The id is the 32-bit hashCode of the log text joined with a random UUID, so it may be
        // negative; queries read it back with getInt and the delete methods match on it.
        contentValues.put("id", (log + UUID.randomUUID().toString()).hashCode());
        contentValues.put("category", category);
        contentValues.put("time", time);
        contentValues.put("level", level);
        contentValues.put("screenshot", screenshot);
        contentValues.put("log", log);
        contentValues.put("extra", extra);
        try {
            // insertOrThrow turns a failed insert into an exception, which is logged so the method
            // returns false instead of throwing.
            row = db.insertOrThrow("spider_log_table", null, contentValues);
        } catch (Exception e) {
            Log.e("DatabaseHelper", e.getMessage());
        }
        return row != -1;
    }

    public boolean insertImage(String path, String tag, long time) {
        SQLiteDatabase db = getWritableDatabase();
        long row = -1;
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", (path + UUID.randomUUID().toString()).hashCode());
        contentValues.put("imagepath", path);
        contentValues.put("tag", tag);
        contentValues.put("time", time);
        try {
            row = db.insertOrThrow("spider_image_table", null, contentValues);
        } catch (Exception e) {
            Log.e("DatabaseHelper", e.getMessage());
        }
        return row != -1;
    }

    public int countLogsByLevel(String level) {
        int count = 0;
        SQLiteDatabase db = getReadableDatabase();
        String where = "level =?";
        Cursor cursor = db.rawQuery("select * from spider_log_table where " + where, new String[]{level});
        try {
            // The count comes from the full result set of matching rows rather than from a COUNT
            // query.
            cursor.moveToFirst();
            count = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return count;
    }

    public PendingBatch queryImages() {
        final PendingBatch batch = new PendingBatch();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from spider_image_table", null);
        try {
            cursor.moveToFirst();
            // A row whose path is empty produces no JSON and is deleted right away, so it is
            // neither returned nor retried.
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String path = cursor.getString(cursor.getColumnIndex("imagepath"));
                String tag = cursor.getString(cursor.getColumnIndex("tag"));
                long time = cursor.getLong(cursor.getColumnIndex("time"));
                final JSONObject jsonObject = LogJsonFactory.buildImageJson(path, tag, time);
                if (jsonObject != null) {
                    // entries and ids grow in step, so index i of each refers to the same row.
                    batch.entries.add(jsonObject);
                    batch.ids.add(id);
                } else {
                    deleteImage(id);
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return batch;
    }

    public PendingBatch queryLogsByLevel(String level) {
        final PendingBatch batch = new PendingBatch();
        SQLiteDatabase db = getReadableDatabase();
        String where = "level =?";
        Cursor cursor = db.rawQuery("select * from spider_log_table where " + where, new String[]{level});
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String category = cursor.getString(cursor.getColumnIndex("category"));
                String tempLevel = cursor.getString(cursor.getColumnIndex("level"));
                String screenshot = cursor.getString(cursor.getColumnIndex("screenshot"));
                String log = cursor.getString(cursor.getColumnIndex("log"));
                String extra = cursor.getString(cursor.getColumnIndex("extra"));
                long time = cursor.getLong(cursor.getColumnIndex("time"));
                // buildLogJson returns null for an empty log, and that null is still added
                // together with its id, keeping both lists aligned.
                final JSONObject jsonObject = LogJsonFactory.buildLogJson(tempLevel, time, category, log, screenshot, extra);
                batch.entries.add(jsonObject);
                batch.ids.add(id);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return batch;
    }

    public void deleteLogsByLevel(String level) {
        SQLiteDatabase db = getReadableDatabase();
        String where = "level = ?";
        db.delete("spider_log_table", where, new String[]{level});
    }


    public void deleteLogsBefore(String level, long time) {
        // Removes rows of one level whose time is strictly before the given value; rows at or
        // after it are kept.
        String where = "level=? and time < ?";
        SQLiteDatabase db = getReadableDatabase();
        db.delete("spider_log_table", where, new String[]{level, String.valueOf(time)});
    }

    public void deleteLogsByIds(final List<Integer> ids) {
        // The ids become the IN list text; for example, [12, -7] gives DELETE FROM
        // spider_log_table WHERE id IN (12, -7);
        String idStr = TextUtils.join(", ", ids);

        String query = String.format("DELETE FROM %s WHERE %s IN (%s);",
                "spider_log_table",
                "id",
                idStr);
        SQLiteDatabase db = getReadableDatabase();
        db.execSQL(query);

    }

    public void deleteImage(Integer id) {
        // The id is formatted straight into the statement; for example, id 42 gives DELETE FROM
        // spider_image_table WHERE id = 42;
        String query = String.format("DELETE FROM %s WHERE %s = %s;",
                "spider_image_table",
                "id", id);
        SQLiteDatabase db = getReadableDatabase();
        db.execSQL(query);
    }

    /**
     * Empties both tables but leaves the screenshot files on disk.
     */
    public void clearAll() {
        SQLiteDatabase db = getReadableDatabase();
        db.delete("spider_log_table", null, null);
        db.delete("spider_image_table", null, null);
    }
}
