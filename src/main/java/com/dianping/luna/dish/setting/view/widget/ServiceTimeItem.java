/*
 * One row of an opening-hours editor: a start label, an end label and a delete button, backed by
 * an OpeningTime model. Tapping a label stores it in focusedIndex, highlights it and tells the
 * TimeItemListener. The listener's owner then supplies a time through setEditTime, which writes
 * the formatted value to the focused label and into timeRange. setTimeRange must run before
 * setEditTime or the getters, because it either creates timeRange or adopts the given one; passing
 * an existing range also locks both labels. position is the row index handed back in every
 * listener call.
 */
package com.dianping.luna.dish.setting.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianping.holy.ui.display.DisplayUtil;
import com.dianping.luna.R;
import com.dianping.luna.dish.setting.model.OpeningTime;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ServiceTimeItem extends RelativeLayout implements View.OnClickListener {

    /**
     * Redirect slot checked by each guarded method; when PatchProxy accepts a call, the method
     * body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private Context context;

    private TextView startTimeView;
    private TextView endTimeView;

    public enum ServiceTimeView {
        LEFTTIME, RIGHTTIME;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    public interface TimeItemListener {
        void onTimeFocused(int position, int timeViewIndex);

        void onDeleteClicked(int position);
    }

    /**
     * Holds the same object the caller passed to setTimeRange, so setEditTime changes the caller's
     * instance in place; it is null until setTimeRange runs.
     */
    public OpeningTime timeRange;

    /**
     * Set to 0 for the start label and 1 for the end label; setEditTime, setTimeValid and
     * getCurrentFocus all act on whichever label this selects.
     */
    public int focusedIndex = 0;

    public int position = 0;

    public TimeItemListener listener;

    /**
     * Set to true by any setEditTime call and never cleared in this class.
     */
    public boolean edited = false;

    /**
     * Display format uses spaces around the colon, while the model stores HH:MM without spaces;
     * the value getters strip " : " to bridge the two formats.
     */
    private String defaultTime = "00 : 00";

    private boolean endTimeSet = false;
    private boolean startTimeSet = false;

    public ServiceTimeItem(Context context) {
        this(context, null);
    }

    public ServiceTimeItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ServiceTimeItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        // LinearLayout params with a fixed height of 50dp, so the row expects a LinearLayout
        // parent.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                DisplayUtil.dpToPx(context, 50.0F));
        setLayoutParams(lp);

        // Inflated with attachToRoot set to true, so the label and button views become children of
        // this item and the findViewById calls below can resolve them.
        LayoutInflater.from(context).inflate(R.layout.layout_item_service_time, this, true);

        startTimeView = (TextView) findViewById(R.id.tv_start_time);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);

        startTimeView.setText(defaultTime);
        endTimeView.setText(defaultTime);

        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);

        findViewById(R.id.rl_icon_delete_phone).setOnClickListener(this);
    }

    /**
     * Only the focused label's background changes; passing false marks it with the error drawable
     * and passing true restores the normal one.
     */
    public void setTimeValid(boolean valid) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{valid}, this, changeQuickRedirect, false, 2106)) {
            PatchProxy.accessDispatchVoid(new Object[]{valid}, this, changeQuickRedirect, false, 2106);
            return;
        }

        if (focusedIndex == 0) {
            startTimeView.setBackgroundDrawable(
                    !valid ? getResources().getDrawable(R.drawable.bg_service_time_error)
                            : getResources().getDrawable(R.drawable.bg_service_time_normal));
        } else {
            endTimeView.setBackgroundDrawable(
                    !valid ? getResources().getDrawable(R.drawable.bg_service_time_error)
                            : getResources().getDrawable(R.drawable.bg_service_time_normal));
        }
    }

    /**
     * Clears both label backgrounds as well as disabling them; the delete button stays clickable.
     */
    public void disableTimeInput() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2107)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2107);
            return;
        }

        endTimeView.setEnabled(false);
        startTimeView.setEnabled(false);

        endTimeView.setBackgroundDrawable(null);
        startTimeView.setBackgroundDrawable(null);
    }

    public void setEditTime(int hour, int min) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{hour, min}, this, changeQuickRedirect, false, 2108)) {
            PatchProxy.accessDispatchVoid(new Object[]{hour, min}, this, changeQuickRedirect, false, 2108);
            return;
        }

        edited = true;

        // Pads single digits, so hour 9 and minute 5 display as "09 : 05" and are stored as
        // "09:05".
        String h = hour < 10 ? "0" + hour : "" + hour;
        String m = min < 10 ? "0" + min : "" + min;
        if (focusedIndex == 0) {
            startTimeView.setText(h + " : " + m);
            timeRange.openingTimeStart = h + ":" + m;
            startTimeSet = true;
        } else {
            endTimeView.setText(h + " : " + m);
            timeRange.openingTimeEnd = h + ":" + m;
            endTimeSet = true;
        }
    }

    /**
     * A non-null range is adopted and shown read-only; null creates an empty OpeningTime and
     * leaves the labels at "00 : 00" with normal backgrounds.
     */
    public void setTimeRange(OpeningTime times) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{times}, this, changeQuickRedirect, false, 2109)) {
            PatchProxy.accessDispatchVoid(new Object[]{times}, this, changeQuickRedirect, false, 2109);
            return;
        }

        if (times != null) {
            timeRange = times;

            String start = times.openingTimeStart;
            String end = times.openingTimeEnd;

            endTimeSet = true;

            // Converts the stored "HH:MM" into the spaced display form, for example "08:30"
            // becomes "08 : 30".
            startTimeView.setText(start.replaceAll(":", " : "));
            endTimeView.setText(end.replaceAll(":", " : "));

            disableTimeInput();
        } else {
            timeRange = new OpeningTime();
            startTimeView.setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.bg_service_time_normal));
            endTimeView.setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.bg_service_time_normal));
        }
    }

    /**
     * True only once both the start and end have been marked as set.
     */
    public boolean isTimeRangeSet() {
        return endTimeSet && startTimeSet;
    }

    public boolean isEndTimeSet() {
        return endTimeSet;
    }

    public String getStartTime() {
        return timeRange.openingTimeStart;
    }

    public int getStartTimeValue() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2110)) {
            return (int) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2110);
        }

        // Reads the label text rather than the model: "08 : 30" becomes "0830", which parses to
        // 830, so values compare as HHMM integers and the default text gives 0.
        return Integer.parseInt(startTimeView.getText().toString().replace(" : ", ""));
    }

    public int getEndTimeValue() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2111)) {
            return (int) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2111);
        }

        return Integer.parseInt(endTimeView.getText().toString().replace(" : ", ""));
    }

    public String getEndTime() {
        return timeRange.openingTimeEnd;
    }

    @Override
    public void onClick(View view) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 2112)) {
            PatchProxy.accessDispatchVoid(new Object[]{view}, this, changeQuickRedirect, false, 2112);
            return;
        }

        // Focusing a label highlights it and resets the other label to normal, so at most one
        // label shows the focus drawable.
        if (view.getId() == R.id.tv_start_time) {
            focusedIndex = 0;
            startTimeView.setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.bg_service_time_focus));
            endTimeView.setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.bg_service_time_normal));

            if (listener != null)
                listener.onTimeFocused(position, focusedIndex);
        } else if (view.getId() == R.id.tv_end_time) {
            focusedIndex = 1;
            endTimeView.setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.bg_service_time_focus));
            startTimeView.setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.bg_service_time_normal));

            if (listener != null)
                listener.onTimeFocused(position, focusedIndex);
        } else if (view.getId() == R.id.rl_icon_delete_phone) {
            // The row only reports its position; removing it is left to the listener.
            if (listener != null)
                listener.onDeleteClicked(position);
        }
    }

    /**
     * Writes 00:00 into whichever label focusedIndex held before the call, then simulates a tap on
     * the start label so focus moves there and the listener is notified.
     */
    public void selectStartTime() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2113)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2113);
            return;
        }

        setEditTime(0, 0);
        startTimeView.callOnClick();
    }

    public ServiceTimeView getCurrentFocus() {
        if (focusedIndex == 0)
            return ServiceTimeView.LEFTTIME;
        else
            return ServiceTimeView.RIGHTTIME;
    }
}
