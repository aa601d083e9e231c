/*
 * Static pass-through that hands content and log type to NetworkLogManager's singleton.
 */
package com.dianping.networklog;

/**
 * The entry for writing to the network log file.
 */
public class NetworkLogger {

    public static void write(String content, int logType) {
        NetworkLogManager.getInstance().writeLog(content, logType);
    }
}
