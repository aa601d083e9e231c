/*
 * Plain holder for one cached log row built by LogCache.queryLogs.
 */
package com.meituan.android.common.babel.logcache;

public class LogRecord {
    public long time;
    public int id;
    public String content;
    public String uploaded;
    public String type;
    public int level;
}
