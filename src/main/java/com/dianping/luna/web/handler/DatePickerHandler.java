/*
 * Opens a calendar dialog for picking one date and returns the chosen date to the page. The dialog
 * and its CalendarView are built on the first handle call and kept in fields. Later calls on the
 * same handler only reset the dates and show the dialog again, and onDestroy drops both fields.
 * The listener installed once in setupCalendar is what closes the dialog and sends the reply.
 */
package com.dianping.luna.web.handler;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;

import com.dianping.luna.R;
import com.dianping.luna.app.utils.TextUtils;
import com.dianping.luna.app.widget.calendar.CalendarUtils;
import com.dianping.luna.app.widget.calendar.CalendarView;
import com.dianping.titans.bridge.handler.BaseHandler;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class DatePickerHandler extends BaseHandler {

    /**
     * Created together with dialog on first use. setDates writes into it, so it must exist before
     * setDates runs.
     */
    CalendarView calendarView;

    Dialog dialog;

    @Override
    public void handle() {

        // The cast assumes the bridge context is an Activity; it is used both for inflating and
        // for building the Dialog.
        Activity context = (Activity) getHandlerContext().getContext();
        final String selectedDate = getRequest().params.optString("selectedDate");
        final String startDate = getRequest().params.optString("startDate");
        final String endDate = getRequest().params.optString("endDate");

        // Building only once keeps the layout and listener from being set up on every call; only
        // the dates are refreshed below.
        if (dialog == null) {
            calendarView = (CalendarView) LayoutInflater.from(context).inflate(R.layout.layout_dialog_date_picker, null);
            dialog = new Dialog(context, R.style.noTitleDialog);
            setupCalendar(calendarView);
            dialog.setContentView(calendarView);
        }

        // Dates are set on every call, after the view exists, so a reused dialog shows this
        // request's range.
        setDates(selectedDate, startDate, endDate);

        dialog.show();
    }

    private void setupCalendar(CalendarView calendarView) {

        calendarView.setDirection(0);

        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {

            @Override
            public void onDateChanged(Calendar selectedCalendar) {
                long timeStamp = selectedCalendar.getTime().getTime();
                String selectedDate = CalendarUtils.formatDate(selectedCalendar);

                JSONObject object = new JSONObject();
                try {
                    // The reply is {"date": <date formatted by CalendarUtils.formatDate>,
                    // "status": "action"}.
                    object.put("date", selectedDate);
                    object.put("status", "action");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The picker closes as soon as a date is chosen, and every date-change callback
                // sends its own reply.
                dialog.dismiss();
                respond(object);
            }
        });
    }


    /**
     * @param selectedDate 默认选择的日期，可为空
     * @param startDate    开始日期，可为空
     * @param endDate      结束日期，可为空
     */
    private void setDates(String selectedDate, String startDate, String endDate) {
        Calendar start = null;
        Calendar end = null;
        Calendar current = null;
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(com.dianping.util.e.a());

        start = CalendarUtils.parseCalendar(startDate);
        end = CalendarUtils.parseCalendar(endDate);
        // Without a selectedDate, current falls back to a calendar set to time zero (the epoch),
        // not to today.
        if (!TextUtils.isEmpty(selectedDate)) {
            current = CalendarUtils.parseCalendar(selectedDate);
        } else {
            current = Calendar.getInstance();
            current.setTimeInMillis(0);
        }

        // With both ends given, start and end are used as parsed. With no endDate, today and the
        // parsed start are passed with flag 1. With only an endDate, today and the parsed end are
        // passed with flag 0. When both are empty, the empty-endDate branch is the one taken.
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            calendarView.setDate(start, end, current, null);
        } else {
            if (TextUtils.isEmpty(endDate)) {
                calendarView.setDate(today, CalendarUtils.parseCalendar(startDate), current, 1, true);
            } else if (TextUtils.isEmpty(startDate)) {
                calendarView.setDate(today, CalendarUtils.parseCalendar(endDate), current, 0, true);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clearing both fields makes the next handle call build a new dialog instead of reusing
        // the old one.
        dialog = null;
        calendarView = null;
        super.onDestroy();
    }

}
