/*
 * Stand-in for the maker's util library (com.dianping.util): keeps the offset between the
 * server's clock (an HTTP Date header) and this device's. TimeUtils adds it.
 */
package com.dianping.util;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class ServerTime {

    static volatile long offset;

    /** Takes an RFC 1123 date such as "Tue, 15 Nov 1994 08:12:31 GMT"; an unreadable one is ignored. */
    public static void sync(String httpDate) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            offset = format.parse(httpDate).getTime() - System.currentTimeMillis();
        } catch (Exception e) {
        }
    }
}
