/*
 * Persists crash records in one table of the shared database helper and reads them back. saveCrash
 * writes one row per record, loadCrashes rebuilds every stored row into a record list, and
 * clearCrashes empties the table. The helper is fetched once when the class initializes and is
 * shared by all three static methods. Loading does not delete rows, so stored crashes stay until
 * clearCrashes is called.
 */
package com.meituan.android.common.performance.collect;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.meituan.android.common.performance.statistics.crash.CrashRecord;

import java.util.ArrayList;
import java.util.List;

class CrashStore {

    private static final String TABLE_NAME = "tb_store_crash";

    private volatile static DatabaseHelper db = null;

    static {
        db = DatabaseHelper.getInstance();
    }

    public static boolean clearCrashes() {
        db.delete(TABLE_NAME, null, null);
        return true;
    }

    public static List<CrashRecord> loadCrashes() {

        List<CrashRecord> list = new ArrayList<CrashRecord>();
        Cursor cursor = null;

        // Any failure during the query or while reading rows is swallowed, so the caller gets the
        // rows read before it, possibly an empty list, but never null.
        try {
            // The column order here fixes the cursor indexes read below, so adding or reordering a
            // column means changing every getString and getLong index to match.
            cursor = db.query(TABLE_NAME, new String[] { "log", "guid",
                            "activity", "version", "option", "ts", "uuid", "city", "net",
                            "ch"
                    }, null, null, null, null, null
            );
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CrashRecord crash = new CrashRecord();
                    crash.setLog(cursor.getString(0));
                    crash.setGuid(cursor.getString(1));
                    crash.setActivity(cursor.getString(2));
                    crash.setVersion(cursor.getString(3));
                    // A null or empty option column leaves the record's option unset instead of
                    // writing an empty string into it.
                    if (!TextUtils.isEmpty(cursor.getString(4))) {
                        crash.setOption(cursor.getString(4));
                    }
                    crash.setTimestamp(cursor.getLong(5));
                    crash.setUuid(cursor.getString(6));
                    crash.setCity(cursor.getLong(7));
                    crash.setNetwork(cursor.getString(8));
                    crash.setChannel(cursor.getString(9));

                    list.add(crash);
                } while (cursor.moveToNext());
            }

        } catch (Throwable t) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * 保存一条崩溃记录
     */
    public static boolean saveCrash(CrashRecord crash) {
        if (crash == null) {
            return false;
        }
        ContentValues content = new ContentValues();
        content.put("log", crash.getLog());
        content.put("guid", crash.getGuid());
        content.put("activity", crash.getActivity());
        content.put("version", crash.getVersion());
        content.put("option", crash.getOption());
        content.put("ts", crash.getTimestamp());
        content.put("uuid", crash.getUuid());
        content.put("city", crash.getCity());
        content.put("net", crash.getNetwork());
        content.put("ch", crash.getChannel());

        // The helper's insert result is not checked, so a true return only means a non-null record
        // was handed to insert.
        db.insert(TABLE_NAME, content);

        return true;
    }
}
