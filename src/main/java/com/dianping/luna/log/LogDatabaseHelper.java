/*
 * Owns the SQLite file that stores print-step logs for LogHelper and creates its single table on
 * first open. Column names live in Fields so the table definition and LogHelper's SQL use the same
 * strings.
 */
package com.dianping.luna.log;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class LogDatabaseHelper extends SQLiteOpenHelper {

    public static ChangeQuickRedirect patchRedirect;
    public static final String TABLE = "failorderlog";
    public static final String NAME = "log.db";
    /**
     * onUpgrade does nothing, so raising this number leaves an existing table and its columns
     * unchanged.
     */
    private static final int VERSION = 1;

    public LogDatabaseHelper(Context context) {
        this(context, NAME, null, VERSION);
    }

    private LogDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{db}, this, patchRedirect, false, 2758)) {
            PatchProxy.accessDispatchVoid(new Object[]{db}, this, patchRedirect, false, 2758);
            return;
        }
        // orderviewid has no unique constraint, so one order can hold several rows, and
        // LogHelper's updates and deletes by that column touch all of them; SQLite does not
        // enforce the varchar lengths.
        db.execSQL("create table " + TABLE + " ("+
                Fields.ID + " integer primary key autoincrement," +
                Fields.ORDERVIEWID + " varchar(30), " +
                Fields.STARTTIMEMILLS + " long, " +
                Fields.PRINTSOURCE + " varchar(10), " +
                Fields.CURACTIONCHAIN + " varchar(500), " +
                Fields.NEXTACTION + " varchar(30), " +
                Fields.FAILMSG + " varchar(50)" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Column names shared by the create statement here and the queries in LogHelper.
     */
    public static class Fields{
        public static final String ID = "id";
        public static final String ORDERVIEWID = "orderviewid";
        public static final String STARTTIMEMILLS = "starttimemills";
        public static final String PRINTSOURCE = "printsource";
        public static final String CURACTIONCHAIN = "curactionchain";
        public static final String NEXTACTION = "nextaction";
        public static final String FAILMSG = "failmsg";
    }
}
