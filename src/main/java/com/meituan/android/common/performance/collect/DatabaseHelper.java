/*
 * Owns performance_cache.db and runs every query, insert and delete while holding one static lock.
 * A single process-wide instance is created lazily from PerformanceMonitor's context, and the DAO
 * classes call it directly. Schema creation and upgrades live in the SQLiteOpenHelper built in the
 * constructor. cancelClose and closeTask coordinate closing that helper through a Handler on the
 * main looper.
 */
package com.meituan.android.common.performance.collect;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

import com.meituan.android.common.performance.PerformanceMonitor;

/**
 * 写入本地数据库
 */
class DatabaseHelper {
    /**
     * This field is volatile so the double-checked read in getInstance cannot see a partly
     * constructed instance.
     */
    private static volatile DatabaseHelper instance = null;

    public static DatabaseHelper getInstance() {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(PerformanceMonitor.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * Static and shared by all database calls and by closeTask, so the helper cannot be closed
     * while a query, insert or delete call holds the lock.
     */
    private static Object lock = new Object();

    private Handler handler;
    private SQLiteOpenHelper openHelper;
    /**
     * Set by cancelClose. When it is true, closeTask returns without closing the helper.
     */
    private boolean closed;
    private Runnable closeTask = new Runnable() {
        @Override
        public void run() {
            if (closed) {
                return;
            }
            synchronized (lock) {
                openHelper.close();
            }
        }
    };

    private DatabaseHelper(Context context) {
        handler = new Handler(context.getMainLooper());
        // Schema version 9. A new file runs onCreate, and a file with an older stored version runs
        // onUpgrade.
        openHelper = new SQLiteOpenHelper(context, "performance_cache.db", null, 9) {

            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // The steps are cumulative. From version 7, only the below-8 block runs, adding
                // city, os, ch and net, and then migrate runs. From version 5, tb_crash is rebuilt
                // and gains uuid plus those four columns. tb_crash rows survive when the old
                // version is 6 or higher.
                if (oldVersion < 6) {
                    db.execSQL("DROP TABLE IF EXISTS tb_crash");
                    db.execSQL("CREATE TABLE IF NOT EXISTS tb_crash (id INTEGER PRIMARY KEY AUTOINCREMENT, log TEXT, guid TEXT, activity TEXT, option TEXT, ts INTEGER, version TEXT)");
                }
                if (oldVersion < 7) {
                    db.execSQL("ALTER TABLE tb_crash ADD uuid TEXT");
                }
                if (oldVersion < 8) {
                    db.execSQL("ALTER TABLE tb_crash ADD city INTEGER");
                    db.execSQL("ALTER TABLE tb_crash ADD os TEXT");
                    db.execSQL("ALTER TABLE tb_crash ADD ch TEXT");
                    db.execSQL("ALTER TABLE tb_crash ADD net TEXT");
                }
                // Called on every upgrade, so the other four tables are dropped and recreated and
                // their rows are discarded whatever the old version was.
                migrate(db);
            }
        };
    }

    public Cursor rawQuery(String sql) {
        synchronized (lock) {
            // Removes any pending closeTask and sets closed, so a later run of that task skips
            // closing.
            cancelClose();
            SQLiteDatabase db = openHelper.getReadableDatabase();
            Cursor cursor = null;
            if (db != null) {
                cursor = db.rawQuery(sql, null);
            }
            // The cursor outlives the lock, and the caller must close it, as both DAOs do in
            // finally.
            return cursor;
        }
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        synchronized (lock) {
            cancelClose();
            // Uses the writable database even for reads, unlike rawQuery.
            SQLiteDatabase db = openHelper.getWritableDatabase();
            Cursor cursor = null;
            if (db != null) {
                cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
            }
            return cursor;
        }
    }

    public long insert(String table, ContentValues values) {
        synchronized (lock) {
            // A result of -1 means the insert failed: either SQLiteDatabase.insert reported it or
            // an exception was swallowed here.
            long newRowId = -1;
            try {
                SQLiteDatabase db = openHelper.getWritableDatabase();
                if (db != null) {
                    newRowId = db.insert(table, null, values);
                }
            } catch (Throwable e) {
            }
            return newRowId;
        }
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        synchronized (lock) {
            // A result of -1 marks a swallowed error or a null database; otherwise the value is
            // the number of rows deleted.
            int deletedRows = -1;
            try {
                SQLiteDatabase db = openHelper.getWritableDatabase();
                if (db != null) {
                    deletedRows = db.delete(table, whereClause, whereArgs);
                }
            } catch (Throwable e) {
            }
            return deletedRows;
        }
    }

    /**
     * Synchronised on the instance rather than on lock, so it is a separate monitor from the one
     * query and rawQuery already hold when they call it.
     */
    private synchronized void cancelClose() {
        closed = true;
        handler.removeCallbacks(closeTask);
    }

    /**
     * Create all the tables for the current version.
     */
    private void createTables(SQLiteDatabase db) {
        // Dropping first makes onCreate start from empty tables even if some of them already
        // exist.
        dropTables(db);
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_crash (id INTEGER PRIMARY KEY AUTOINCREMENT, log TEXT, guid TEXT, activity TEXT, option TEXT, ts INTEGER, version TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_fps_session (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_anr (id INTEGER PRIMARY KEY AUTOINCREMENT, main TEXT, other TEXT, trace TEXT, desc TEXT, error TEXT, activity TEXT, guid TEXT, version TEXT, activitys TEXT, uuid TEXT, net TEXT, city INTEGER, ch TEXT, ts INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_traffic_session (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_store_crash (id INTEGER PRIMARY KEY AUTOINCREMENT, log TEXT, guid TEXT, activity TEXT, option TEXT, ts INTEGER, uuid TEXT, city INTEGER, net TEXT, ch TEXT, version TEXT)");
        // tb_crash is created with its base columns and then given the five later ones, which
        // leaves the same layout the upgrade path produces.
        db.execSQL("ALTER TABLE tb_crash ADD uuid TEXT");
        db.execSQL("ALTER TABLE tb_crash ADD city INTEGER");
        db.execSQL("ALTER TABLE tb_crash ADD os TEXT");
        db.execSQL("ALTER TABLE tb_crash ADD ch TEXT");
        db.execSQL("ALTER TABLE tb_crash ADD net TEXT");
    }

    private void dropTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS tb_crash");
        db.execSQL("DROP TABLE IF EXISTS tb_fps_session");
        db.execSQL("DROP TABLE IF EXISTS tb_anr");
        db.execSQL("DROP TABLE IF EXISTS tb_traffic_session");
        db.execSQL("DROP TABLE IF EXISTS tb_store_crash");
    }

    /**
     * Unlike createTables, this leaves tb_crash alone, because onUpgrade's version steps handle
     * that table.
     */
    private void migrate(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS tb_fps_session");
        db.execSQL("DROP TABLE IF EXISTS tb_anr");
        db.execSQL("DROP TABLE IF EXISTS tb_traffic_session");
        db.execSQL("DROP TABLE IF EXISTS tb_store_crash");
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_fps_session (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_anr (id INTEGER PRIMARY KEY AUTOINCREMENT, main TEXT, other TEXT, trace TEXT, desc TEXT, error TEXT, activity TEXT, guid TEXT, version TEXT, activitys TEXT, uuid TEXT, net TEXT, city INTEGER, ch TEXT, ts INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_traffic_session (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_store_crash (id INTEGER PRIMARY KEY AUTOINCREMENT, log TEXT, guid TEXT, activity TEXT, option TEXT, ts INTEGER, uuid TEXT, city INTEGER, net TEXT, ch TEXT, version TEXT)");
    }
}
