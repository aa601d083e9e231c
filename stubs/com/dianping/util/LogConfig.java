/*
 * Stand-in for the maker's util library (com.dianping.util): the log switch the debug window
 * flips. LogUtils logs only at or above this level (android.util.Log levels; 2 logs everything).
 */
package com.dianping.util;

import android.util.Log;

public class LogConfig {

    public static int level = Log.INFO;
}
