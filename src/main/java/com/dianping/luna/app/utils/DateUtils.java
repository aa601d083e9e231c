/*
 * Small date helpers: a three-way comparison of longs, and a formatter that splits a millisecond
 * time stamp into local calendar fields and fills them into a caller's format string.
 */
package com.dianping.luna.app.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Compares instead of subtracting, so values far apart, such as Long.MAX_VALUE and -1, still
     * give 1 rather than an overflowed sign.
     */
    public static int compareLongs(long num1, long num2) {
        return num1 > num2 ? 1 : (num1 < num2 ? -1 : 0);
    }

    /**
     * Format year, month, day, hour and minute of a time stamp with the given format.
     *
     * @param format date format
     * @param ts     time stamp
     */
    public static String formatDate(String format, long ts) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{format, ts}, null,
                changeQuickRedirect, true, 359)) {
            return (String) PatchProxy.accessDispatch(new Object[]{format, ts},
                    null, changeQuickRedirect, true, 359);
        }
        String date = "";
        try {
            final GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTimeInMillis(ts);

            int year = calendar.get(Calendar.YEAR);
            // Calendar months start at 0, so January becomes 1.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DATE);

            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            // The format receives year, month, day, hour and minute in that order, e.g.
            // "%d-%02d-%02d %02d:%02d". Any formatting error is swallowed and an empty string is
            // returned.
            date = String.format(format, year, month, day, hour, minute);
        } catch (Exception e) {
        }
        return date;
    }
}
