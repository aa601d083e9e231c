/*
 * Stores ANR records in the tb_anr table through the shared DatabaseHelper and reads them back.
 * saveAnr maps each record field to the column of the same name, loadAnrs rebuilds one record per
 * row, and clearAnr empties the table. The class holds no state beyond the helper reference.
 */
package com.meituan.android.common.performance.collect;

import android.content.ContentValues;
import android.database.Cursor;

import com.meituan.android.common.performance.statistics.anr.AnrRecord;

import java.util.ArrayList;
import java.util.List;

class AnrDao {

    /**
     * Fetched once at class load, so PerformanceMonitor's context must be available when
     * DatabaseHelper.getInstance first runs.
     */
    private static DatabaseHelper database = DatabaseHelper.getInstance();

    public static boolean clearAnr() {
        // A null where-clause deletes every row. The result is ignored, so true is returned even
        // when delete reports -1.
        database.delete("tb_anr", null, null);
        return true;
    }

    public static List<AnrRecord> loadAnrs() {
        Cursor c = null;
        List<AnrRecord> crashList = new ArrayList<>();
        try {
            // The getter indexes below follow this array's order, so adding or reordering a column
            // means changing both places.
            String[] columns = {"version", "guid", "activity", "error", "desc", "trace", "other", "main", "ts", "activitys", "ch", "city", "net", "uuid"};
            c = database.query("tb_anr", columns, null, null, null, null, null);
            if (c != null) {
                boolean hasRow = c.moveToFirst();
                if (hasRow) {
                    do {
                        AnrRecord record = new AnrRecord();
                        record.setVersion(c.getString(0));
                        record.setGuid(c.getString(1));
                        record.setActivity(c.getString(2));
                        record.setError(c.getString(3));
                        record.setDesc(c.getString(4));
                        record.setTrace(c.getString(5));
                        record.setOther(c.getString(6));
                        record.setMain(c.getString(7));
                        record.setTs(c.getLong(8));
                        record.setActivitys(c.getString(9));
                        record.setCh(c.getString(10));
                        record.setCity(c.getLong(11));
                        record.setNet(c.getString(12));
                        record.setUuid(c.getString(13));
                        crashList.add(record);
                    } while (c.moveToNext());
                }
            }
        } catch (Throwable e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // An exception stops the scan but keeps the rows already added, so a caller may get a
        // partial list. An empty table gives an empty list.
        return crashList;
    }

    public static boolean saveAnr(AnrRecord record) {
        // Only a null record returns false; an insert error is swallowed inside DatabaseHelper and
        // this still returns true.
        if (record == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("activity", record.getActivity());
        values.put("desc", record.getDesc());
        values.put("error", record.getError());
        values.put("guid", record.getGuid());
        values.put("main", record.getMain());
        values.put("other", record.getOther());
        values.put("trace", record.getTrace());
        values.put("ts", record.getTs());
        values.put("version", record.getVersion());

        values.put("activitys", record.getActivitys());
        values.put("ch", record.getCh());
        values.put("city", record.getCity());
        values.put("net", record.getNet());
        values.put("uuid", record.getUuid());

        database.insert("tb_anr", values);
        return true;
    }
}
