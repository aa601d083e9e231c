/*
 * Static date helpers for the calendar widget: yesterday's date, a Calendar formatted as a
 * zero-padded year-month-day string, and year-month-day text parsed into a Date or a Calendar,
 * with parseCalendar built on parseDate. Each method first offers its call to PatchProxy through
 * the shared changeQuickRedirect hook and runs its own body only when that hook declines.
 */
package com.dianping.luna.app.widget.calendar;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarUtils {
  /**
   * While this is null, every method here runs its own body; when it is set and
   * PatchProxy.isSupport accepts the call, accessDispatch supplies the result instead.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * Single-letter month and day fields still read two-digit input, so both 2024-3-5 and 2024-03-05
   * parse to 5 March 2024.
   */
  private final static SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-M-d", Locale.US);

  public static Calendar getYesterday() {
    Calendar cal;
    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 36)) {
      cal = (Calendar) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 36);
    } else {

      cal = Calendar.getInstance();
      // Steps back one calendar day from the current moment and keeps the time of day; 1 March
      // becomes the last day of February.
      cal.add(Calendar.DATE, -1);
    }
    return cal;
  }

  public static String formatDate(Calendar calendar) {
    // Unlike the parser, the output pads month and day to two digits, so 5 March 2024 prints as
    // 2024-03-05.
    return changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{calendar}, null, changeQuickRedirect, true, 38) ? (String) PatchProxy.accessDispatch(new Object[]{calendar}, null, changeQuickRedirect, true, 38) : new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
  }

  public static Date parseDate(String text) {
    Date date;
    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{text}, null, changeQuickRedirect, true, 39)) {
      date = (Date) PatchProxy.accessDispatch(new Object[]{text}, null, changeQuickRedirect, true, 39);
    } else {

      try {
        date = dateParser.parse(text);
      } catch (ParseException e) {
        // Text that cannot be parsed falls back to the current moment instead of null, so callers
        // always get a Date.
        date = new Date();
      }
    }

    return date;
  }

  public static Calendar parseCalendar(String text) {
    Calendar cal;
    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{text}, null, changeQuickRedirect, true, 40)) {
      cal = (Calendar) PatchProxy.accessDispatch(new Object[]{text}, null, changeQuickRedirect, true, 40);
    } else {

      cal = Calendar.getInstance();
      cal.setTime(parseDate(text));
    }
    return cal;
  }

}
