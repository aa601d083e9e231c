/*
 * Mutable static settings: three public limits, and a package-private context with a public
 * getter, so only this package can set it.
 */
package com.dianping.networklog;

import android.content.Context;

/**
 * Limits of the network log files.
 */
public class LogConfig {

    // entries waiting for the writer thread; more are dropped
    public static int maxQueueSize = 500;
    // day files older than this are deleted
    public static long keepMillis = 7 * 24 * 60 * 60 * 1000L;
    // a day file past this size takes no more entries
    public static long maxFileSize = 10 * 1024 * 1024;

    static Context context;

    public static Context getContext() {
        return context;
    }
}
