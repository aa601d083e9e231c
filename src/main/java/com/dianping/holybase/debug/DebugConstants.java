/*
 * Static defaults for the debug tools: URLs for the mock server and the H5 test page, domain
 * strings, and preference keys for the web view and QR scan settings. Every field is mutable.
 */
package com.dianping.holybase.debug;

public class DebugConstants {
    public static String mockUrl = "https://appmock.example/";
    public static String onlineDomain = "";
    public static String webviewBetaKey = "webview_beta";
    public static String webviewOnlineKey = "webview_online";
    public static String ppeDomain = "";
    public static String betaDomain = "";
    public static String qrscanKey = "qrscan";
    public static String extraUrl = "";
    public static String h5TestUrl = "https://appmock.example/h5test.html";
}
