/*
 * Holds a static switch for network logging, changed for the whole process through setEnabled.
 */
package com.dianping.networklog;

public class NetworkLogConfig {
    private static boolean enabled = true;
    private static boolean debugEnabled = false;

    public NetworkLogConfig() {
    }

    public static void setEnabled(boolean enabled) {
        NetworkLogConfig.enabled = enabled;
    }
}
