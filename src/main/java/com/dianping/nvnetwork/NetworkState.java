/*
 * Keeps one volatile flag, so other threads read the latest value. setBackground logs only on a
 * real change, so repeated calls with the same value stay quiet.
 */
package com.dianping.nvnetwork;

import com.dianping.nvnetwork.util.NetworkLog;

/**
 * Whether the app is in the background, as the application reports it on pause and resume.
 */
public class NetworkState {

    private static volatile boolean background;

    public static void setBackground(boolean isBackground) {
        if (background != isBackground) {
            background = isBackground;
            NetworkLog.debug("network", isBackground ? "app went to background" : "app came to foreground");
        }
    }
}
