/*
 * Caches JSON log entries in a SQLite table capped at 500 rows and decides when each log type is
 * due for upload. Every public operation brackets its database work with acquireLock and
 * releaseLock. These take a per-instance ReentrantLock and then an exclusive lock on a
 * cache-directory file, so callers in one or several processes take turns. The nested LogDatabase
 * adds its own monitor around each SQL call, and one LogDatabase is shared by all instances in a
 * process, so setMinLevel affects every instance's queries. saveLogs writes rows with uploaded
 * "0", queryLogs reads them grouped by env, and markUploaded flags a row and then deletes all rows
 * flagged "1".
 */
package com.meituan.android.common.babel.logcache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

/**
 * Also serves as the default UploadStrategy that getUploadStatus uses when no other strategy is
 * set.
 */
public class LogCache implements UploadStrategy {
    /**
     * Process-wide singleton built lazily by getDatabase; the Context passed by the first
     * constructor call is the one the helper keeps.
     */
    private static volatile LogDatabase database;
    private File lockFile;
    private FileLock fileLock;
    private FileOutputStream lockStream;
    /**
     * Guards lockStream and fileLock, which every acquire/release pair reuses, and stops two
     * threads of this instance from requesting overlapping FileChannel locks in one JVM, which
     * would throw OverlappingFileLockException.
     */
    private final ReentrantLock threadLock = new ReentrantLock();
    /**
     * When null, getUploadStatus falls back to this class's own shouldUpload.
     */
    private UploadStrategy strategy;

    /**
     * Double-checked locking on the volatile field means only one LogDatabase is created per
     * process, even when constructors race.
     */
    private static LogDatabase getDatabase(Context context) {
        if (database == null) {
            synchronized (LogDatabase.class) {
                if (database == null) {
                    database = new LogDatabase(context);
                }
            }
        }
        return database;
    }

    public LogCache(Context context) {
        database = LogCache.getDatabase(context);
        try {
            // The file's contents are never read; it exists only as the target of the
            // cross-process lock, and creation failures are only printed.
            lockFile = new File(context.getCacheDir(), "lock");
            if (!lockFile.exists()) {
                lockFile.getParentFile().mkdirs();
                lockFile.createNewFile();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // Takes an exclusive file lock so that database access is serialized across processes
    private void acquireLock() {
        // The thread lock is taken first and stays held even if opening the stream or locking
        // fails, so releaseLock must always follow, which is why every caller puts it in a finally
        // block.
        threadLock.lock();
        try {
            lockStream = new FileOutputStream(lockFile);
            FileChannel channel = lockStream.getChannel();
            // Blocks until no other process holds the lock on this file.
            fileLock = channel.lock();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void releaseLock() {
        try {
            // The thread lock is released in finally so it is freed even when the file lock or the
            // stream cannot be released.
            fileLock.release();
            lockStream.close();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            threadLock.unlock();
        }
    }

    public Map<String, List<LogRecord>> queryLogs(String type) {
        Cursor cursor = null;
        Map<String, List<LogRecord>> map = null;
        try {
            acquireLock();
            // A null or empty type reads rows of every type; both queries keep only rows whose
            // level passes the level >= minLevel filter.
            if (TextUtils.isEmpty(type)) {
                cursor = database.queryByMinLevel();
            } else {
                cursor = database.queryByType(type);
            }
            map = new HashMap<String, List<LogRecord>>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    LogRecord record = new LogRecord();
                    // Column indices follow the projection order id, content, time, uploaded,
                    // type, level, env used by both query methods.
                    record.id = Integer.parseInt(cursor.getString(0));
                    record.content = cursor.getString(1);
                    record.time = Long.parseLong(cursor.getString(2));
                    record.uploaded = cursor.getString(3);
                    record.type = cursor.getString(4);
                    record.level = Integer.parseInt(cursor.getString(5));
                    // Records are grouped by their env value, for example rows with env "a", "b",
                    // "a" give {a: [r1, r3], b: [r2]}.
                    String env = cursor.getString(6);
                    List<LogRecord> l = map.get(env);
                    if (l == null) {
                        l = new ArrayList<LogRecord>();
                    }
                    l.add(record);
                    map.put(env, l);
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure discards the rows already read and returns an empty map, never null.
            map = new HashMap<String, List<LogRecord>>();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            releaseLock();
        }
        return map;
    }

    public boolean saveLogs(List<JSONObject> list) {
        // Null or empty input counts as success and touches no database.
        if (list == null || list.size() == 0) {
            return true;
        } else {
            boolean success = true;
            int size = list.size();
            try {
                acquireLock();
                // Only the first 500 entries are kept, but size still holds the original count, so
                // the trim below is sized by it.
                if (size >= 500) {
                    list = list.subList(0, 500);
                }
                // Drop the oldest rows so the table keeps at most 500 entries
                if (500 - database.countLogs() < size) {
                    // Example: with 450 rows stored and 100 incoming there are 500 - 450 = 50 free
                    // slots, so deleteOldest(100 - 50) removes 50 rows and the inserts bring the
                    // table back to 500.
                    database.deleteOldest(size - (500 - database.countLogs()));
                }
                for (JSONObject object : list) {
                    // A missing key makes getString or getInt throw JSONException, which the outer
                    // catch turns into false.
                    String type = object.getString("type");
                    String tags = object.getString("tags");
                    String time = object.getString("ts");
                    int level = object.getInt("level");
                    String env = object.getString("env");
                    if (TextUtils.isEmpty(type)) {
                        System.err.println("store log error because type is empty");
                        // Returning mid-loop keeps the rows already inserted for earlier entries
                        // and the rows already deleted; the finally block still releases the lock.
                        return false;
                    } else if (TextUtils.isEmpty(tags)) {
                        System.err.println("store log error because content is empty");
                        return false;
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("content", tags);
                        // New rows start as not uploaded; markUploaded later sets this to "1" or
                        // "0".
                        values.put("uploaded", "0");
                        values.put("time", time);
                        values.put("type", type);
                        values.put("env", env);
                        values.put("level", level);
                        // One failed insert makes the result false, but the loop still goes on to
                        // the remaining entries.
                        success &= database.insertLog(values);
                    }
                }
            } catch (Throwable e) {
                // Exceptions here are not printed, unlike in the other methods.
                return false;
            } finally {
                releaseLock();
            }
            return success;
        }
    }

    public Map<String, Boolean> getUploadStatus(String type) {
        // The returned map has at most one entry, keyed by type, and is empty when no stored row
        // has that type; type must be non-null because equals is called on it.
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        // countByType and the later shouldUpload each take and release the locks on their own, so
        // the count and the latest time are read in two separate steps.
        Map<String, Integer> typeCount = countByType();
        for (Map.Entry<String, Integer> entry : typeCount.entrySet()) {
            if (type.equals(entry.getKey())) {
                int count = entry.getValue();
                if (strategy != null) {
                    map.put(entry.getKey(), strategy.shouldUpload(type, count));
                } else {
                    // set default upload strategy
                    map.put(entry.getKey(), shouldUpload(type, count));
                }
            }
        }
        return map;
    }

    /**
     * id is matched against the id column as a string.
     */
    public void markUploaded(String id, boolean success) {
        try {
            acquireLock();
            ContentValues values = new ContentValues();
            values.put("uploaded", success ? "1" : "0");
            database.updateLog(id, values);
            // Deleting every row flagged "1" right away means a successful upload removes its row,
            // while a failed one stays with "0" and is returned by later queries.
            database.deleteUploaded();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            releaseLock();
        }
    }

    @Override
    public boolean shouldUpload(String type, int count) {
        // More than 10 rows of the type, for example count 11, triggers an upload on its own.
        boolean shouldUploadByType = count > 10;
        try {
            boolean shouldUploadByTime = false;
            long currentTime = System.currentTimeMillis();
            // Latest time value across all types, not only this one; it is -1 when the table is
            // empty or the value cannot be parsed, which makes the elapsed time exceed the
            // threshold.
            long latestTime = getLatestTime("time");
            // 20 minutes is 1,200,000 ms; stored time values are compared directly with
            // System.currentTimeMillis().
            if (currentTime - latestTime > 20 * 60 * 1000) {
                shouldUploadByTime = true;
            }
            return shouldUploadByType || shouldUploadByTime;
        } catch (Throwable e) {
            // Errors default to uploading.
            return true;
        }
    }

    public Map<String, Integer> countByType() {
        Cursor cursor = null;
        Map<String, Integer> map = new HashMap<String, Integer>();
        try {
            acquireLock();
            // Each row holds a type and its number of distinct ids, so types with no rows are
            // absent from the map.
            cursor = database.queryTypeCounts();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    map.put(cursor.getString(0), cursor.getInt(1));
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            map = new HashMap<String, Integer>();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            releaseLock();
        }
        return map;
    }

    public int deleteByType(String type) {
        try {
            acquireLock();
            // Returns the number of deleted rows, or -1 from LogDatabase when the delete fails;
            // the finally block releases the lock before the value reaches the caller.
            return database.deleteLogsByType(type);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            releaseLock();
        }
        // Reached only when acquiring the lock or the delete threw.
        return -1;
    }

    /**
     * Reads MAX(column) as a string and parses it as a long; errors are swallowed without
     * printing, leaving -1.
     */
    private long getLatestTime(String column) {
        Cursor cursor = null;
        long time = -1;
        try {
            acquireLock();
            cursor = database.queryMaxValue(column);
            if (cursor != null && cursor.moveToFirst()) {
                time = Long.parseLong(cursor.getString(0));
            }
        } catch (Throwable e) {
            
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            releaseLock();
        }
        return time;
    }

    /**
     * Changes the filter used by queryByType and queryByMinLevel for every LogCache in the
     * process, since the database is shared; does nothing before the first instance is
     * constructed.
     */
    public void setMinLevel(int minLevel) {
        if (database != null) {
            database.minLevel = minLevel;
        }
    }

    /**
     * Wraps a SQLiteOpenHelper for the log table; each method holds the lock monitor, so calls
     * from threads of one process are serialized apart from LogCache's locks, and most methods
     * catch exceptions and return -1, false or null.
     */
    private static class LogDatabase {
        /**
         * Empty array used only as a monitor object.
         */
        private final byte[] lock = new byte[0];
        private final SQLiteOpenHelper helper;

        /**
         * Lowest level returned by the two record queries, 4 by default.
         */
        public volatile int minLevel = 4;

        LogDatabase(Context context) {
            // Schema version 3; onUpgrade drops and recreates the table, so every cached row is
            // lost when the version changes.
            this.helper = new SQLiteOpenHelper(context, "log_cache", null, 3) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    createTable(db);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    dropTable(db);
                    onCreate(db);
                }

                private void createTable(SQLiteDatabase db) {
                    // AUTOINCREMENT makes ids grow with insertion order, which deleteOldest relies
                    // on to find the oldest rows.
                    String sql = "CREATE TABLE log(id INTEGER PRIMARY KEY AUTOINCREMENT,content TEXT,time TEXT,uploaded TEXT,type TEXT,level TEXT,env INTEGER)";
                    db.execSQL(sql);
                }

                private void dropTable(SQLiteDatabase db) {
                    String sql = "DROP TABLE IF EXISTS log";
                    db.execSQL(sql);
                }
            };
        }

        boolean insertLog(ContentValues values) {
            synchronized (lock) {
                try {
                    SQLiteDatabase db = helper.getWritableDatabase();
                    if (db != null) {
                        // insert returns -1 on failure, otherwise the new row id.
                        long id = db.insert("log", null, values);
                        return id != -1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        }

        Cursor queryByType(String type) {
            synchronized (lock) {
                try {
                    SQLiteDatabase db = helper.getReadableDatabase();
                    if (db != null) {
                        // The returned cursor is left open, so the caller must close it.
                        return db.query("log", new String[]{"id", "content", "time", "uploaded", "type", "level", "env"}, "type = ? AND level >= ?", new String[]{type, String.valueOf(minLevel)}, null, null, null, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }

        Cursor queryByMinLevel() {
            synchronized (lock) {
                try {
                    SQLiteDatabase db = helper.getReadableDatabase();
                    if (db != null) {
                        return db.query("log", new String[]{"id", "content", "time", "uploaded", "type", "level", "env"}, "level >= ?", new String[]{String.valueOf(minLevel)}, null, null, null, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }

        int countLogs() {
            Cursor cursor = null;
            synchronized (lock) {
                try {
                    SQLiteDatabase db = helper.getReadableDatabase();
                    if (db != null) {
                        // Loads all ids only to count them; -1 is returned when the database is
                        // unavailable or the query fails.
                        cursor = db.query("log", new String[]{"id"}, null, null, null, null, null, null);
                        return cursor.getCount();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return -1;
            }
        }

        int updateLog(String id, ContentValues values) {
            synchronized (lock) {
                try {
                    SQLiteDatabase db = helper.getWritableDatabase();
                    if (db != null) {
                        return db.update("log", values, "id = ?", new String[]{id});
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return -1;
            }
        }

        int deleteUploaded() {
            synchronized (lock) {
                try {
                    SQLiteDatabase db = helper.getWritableDatabase();
                    String where = "uploaded = ?";
                    String[] args = new String[]{"1"};
                    // Removes every row flagged as uploaded, whatever its type.
                    return db.delete("log", where, args);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return -1;
            }
        }

        Cursor queryTypeCounts() {
            synchronized (lock) {
                Cursor cursor = null;
                try {
                    SQLiteDatabase db = helper.getWritableDatabase();
                    // The cursor is returned open, or null on failure; countByType closes it.
                    String rawQuery = "select type, COUNT(DISTINCT id) from log GROUP BY type";
                    cursor = db.rawQuery(rawQuery, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return cursor;
            }
        }

        int deleteLogsByType(String type) {
            synchronized (lock) {
                try {
                    SQLiteDatabase db = helper.getWritableDatabase();
                    String where = "type=?";
                    String[] args = new String[]{type};
                    return db.delete("log", where, args);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return -1;
            }
        }

        Cursor queryMaxValue(String column) {
            synchronized (lock) {
                try {
                    SQLiteDatabase db = helper.getWritableDatabase();
                    // column is concatenated into the SQL, so it must be a real column name;
                    // getLatestTime passes "time".
                    return db.query("log", new String[]{"MAX(" + column + ")"}, null, null, null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }

        void deleteOldest(int count) {
            Cursor cursor = null;
            synchronized (lock) {
                try {
                    SQLiteDatabase db = helper.getWritableDatabase();
                    // Selects the count smallest ids, then deletes them one statement at a time;
                    // errors are swallowed, leaving any remaining rows in place.
                    cursor = db.query("log", new String[]{"id"}, null, null, null, null, "id ASC", "" + count);
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            db.delete("log", "id=?", new String[]{cursor.getString(0)});
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
