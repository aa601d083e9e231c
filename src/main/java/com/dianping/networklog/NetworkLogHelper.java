/*
 * Passes a log string to NetworkLogger.write with a fixed second argument of 4.
 */
package com.dianping.networklog;

public class NetworkLogHelper {
    public NetworkLogHelper() {
    }

    @Deprecated
    public static void log(String log) {
        NetworkLogger.write(log, 4);
    }
}
