/*
 * Stores serialized events as rows of one SQLite table and offers the insert, count, read-all,
 * delete-by-id and clear operations DataCache uses. Each row keeps a generated integer id and the
 * event JSON in lx; the extra column is not written here. Changing the schema version in either
 * direction drops the table and loses the cached events.
 */
package com.dianping.atlas.judas.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class LxDatabaseHelper extends SQLiteOpenHelper {
    private static final String TABLE = "atlas_lx_table";

    public LxDatabaseHelper(Context context) {
        super(context, "dp_atlas_lx_data.db", null, 1);
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table atlas_lx_table (id interger, extra text, lx text)");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS atlas_lx_table");
        onCreate(db);
    }

    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS atlas_lx_table");
        onCreate(db);
    }

    public boolean insert(String json) {
        boolean result = false;
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        // The id is the hash of the JSON joined to a random UUID, so it carries no insertion
        // order; deleteByIds matches rows by this value.
        values.put("id", (json + UUID.randomUUID()).hashCode());
        values.put("lx", json);
        // A failed insert returns false and logs the message instead of throwing.
        try {
            result = db.insertOrThrow("atlas_lx_table", null, values) != -1L;
        } catch (Exception e) {
            Log.e("DatabaseHelper", e.getMessage());
        }
        return result;
    }

    /**
     * Any failure is logged and returned as 0, which DataCache then treats as an empty cache.
     */
    public int count() {
        int i = 0;
        try {
            SQLiteDatabase db = getReadableDatabase();
            i = (int) DatabaseUtils.queryNumEntries(db, "atlas_lx_table");
        } catch (Exception e) {
            Log.e("DatabaseHelper", "查询Log表行数失败.");
            e.printStackTrace();
            i = 0;
        }
        return i;
    }

    /**
     * Reads every row and appends the id and item together after parsing so they stay aligned. A
     * row that fails to parse ends the loop, leaving only the rows before it. The cursor is closed
     * in finally.
     */
    public LxBlock queryAll() {
        LxBlock item = new LxBlock();

        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from atlas_lx_table", new String[0]);
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                Integer id = cursor.getInt(cursor.getColumnIndex("id"));
                String str = cursor.getString(cursor.getColumnIndex("lx"));
                JSONObject json = new JSONObject(str);
                item.items.add(json);
                item.ids.add(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if ((cursor != null) && (!cursor.isClosed())) {
                cursor.close();
            }
        }
        return item;
    }

    /**
     * Builds an IN list from the ids, so [5, -12] gives "DELETE FROM atlas_lx_table WHERE id IN
     * (5, -12);".
     */
    public void deleteByIds(List<Integer> ids) {
        String result = TextUtils.join(", ", ids);
        SQLiteDatabase database = getReadableDatabase();
        database.execSQL(String.format("DELETE FROM %s WHERE %s IN (%s);", TABLE, "id", result));
    }

    /**
     * Passing a null where clause deletes every row.
     */
    public void clear() {
        SQLiteDatabase db = getReadableDatabase();
        db.delete("atlas_lx_table", null, null);
    }
}
