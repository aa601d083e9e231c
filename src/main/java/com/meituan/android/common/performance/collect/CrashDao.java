/*
 * Stores crash records in the tb_crash table through the shared DatabaseHelper and reads them
 * back, in the same way AnrDao handles ANRs. saveCrash writes one row per record, loadCrashes
 * rebuilds one record per row, and clearCrashes empties the table.
 */
package com.meituan.android.common.performance.collect;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.meituan.android.common.performance.statistics.crash.CrashRecord;

import java.util.ArrayList;
import java.util.List;

class CrashDao {

    private static DatabaseHelper database = DatabaseHelper.getInstance();

    public static boolean clearCrashes() {
        // Deletes all rows, and true is returned whatever the delete count is.
        database.delete("tb_crash", null, null);
        return true;
    }

    public static List<CrashRecord> loadCrashes() {
        Cursor c = null;
        List<CrashRecord> crashList = new ArrayList<>();
        try {
            // These eleven names match the columns that DatabaseHelper's create and upgrade paths
            // leave on tb_crash. The getter indexes below follow this order.
            String[] columns = {"log", "guid", "activity", "version", "option", "ts", "ch", "city", "os", "net", "uuid"};
            c = database.query("tb_crash", columns, null, null, null, null, null);
            if (c != null) {
                boolean hasRow = c.moveToFirst();
                if (hasRow) {
                    do {
                        CrashRecord record = new CrashRecord();
                        record.setLog(c.getString(0));
                        record.setGuid(c.getString(1));
                        record.setActivity(c.getString(2));
                        record.setVersion(c.getString(3));
                        // A null or empty option is never passed to setOption, so the record keeps
                        // whatever default CrashRecord gives it.
                        if (!TextUtils.isEmpty(c.getString(4))) {
                            record.setOption(c.getString(4));
                        }
                        record.setTs(c.getLong(5));
                        record.setCh(c.getString(6));
                        record.setCity(c.getLong(7));
                        record.setOs(c.getString(8));
                        record.setNet(c.getString(9));
                        record.setUuid(c.getString(10));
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
        // A failure mid-scan keeps the rows read so far, and the finally block closes the cursor
        // whether or not reading failed.
        return crashList;
    }

    public static boolean saveCrash(CrashRecord record) {
        // Returns false only for null. Insert failures are swallowed inside DatabaseHelper, and
        // this still returns true.
        if (record == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("log", record.getLog());
        values.put("guid", record.getGuid());
        values.put("activity", record.getActivity());
        values.put("version", record.getVersion());
        values.put("option", record.getOption());
        values.put("ts", record.getTs());

        values.put("ch", record.getCh());
        values.put("city", record.getCity());
        values.put("os", record.getOs());
        values.put("net", record.getNet());
        values.put("uuid", record.getUuid());

        database.insert("tb_crash", values);
        return true;
    }
}
