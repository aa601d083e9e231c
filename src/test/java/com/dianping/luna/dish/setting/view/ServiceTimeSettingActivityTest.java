/*
 * Edits shop 1001's service hours on the service time screen. A period is deleted and added anew
 * with a later end, an overlapping start is refused, and the unfinished row is cancelled. The
 * result is then saved through back() and read from a reopened screen. Times are set through the
 * screen's two number pickers and confirmed with tv_sure. Dialogs are answered by their button
 * text with answer(). periods renders the rows in order for comparison.
 */
package com.dianping.luna.dish.setting.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.luna.R;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.app.widget.NumberPicker;
import com.dianping.luna.dish.setting.view.widget.ServiceTimeItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dianping.luna.dish.setting.view.ShopConfigActivityTest.answer;
import static com.dianping.luna.dish.setting.view.ShopConfigActivityTest.back;
import static com.dianping.luna.dish.setting.view.ShopConfigActivityTest.dialogText;
import static com.dianping.luna.dish.setting.view.ShopConfigActivityTest.open;
import static com.dianping.luna.dish.setting.view.ShopConfigActivityTest.reopen;
import static com.dianping.luna.dish.setting.view.ShopConfigActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Service hours of shop 1001 (10:00-14:00 and 17:00-21:00, pickup 11:00-13:00): a saved row can
 * only be deleted and added anew, so 10:00-14:00 becomes 10:00-15:00 that way.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceTimeSettingActivityTest extends StandInTest {

    @Test
    public void changedHoursAreSavedAndAnOverlappingPeriodIsRefused() throws Exception {
        ServiceTimeSettingActivity screen = tap(open("lakeside", "lake2026", -1), R.id.rl_service_switch, ServiceTimeSettingActivity.class);
        LinearLayout hours = screen.findViewById(R.id.ll_container);
        // Rows appear in the order they are stored.
        assertEquals("10:00-14:00, 17:00-21:00", periods(hours));

        // delete 10:00-14:00, then add 10:00-15:00: its start, then its end
        hours.getChildAt(0).findViewById(R.id.rl_icon_delete_phone).performClick();
        // Deletion asks first; the dialog is confirmed by its button text.
        answer("确认删除");
        screen.findViewById(R.id.tv_add_service_time).performClick();
        // Adding a row opens the picker for its start; after confirming, a notice must be
        // dismissed.
        pick(screen, 10, 0);
        answer("知道了");
        // After the deletion the new row is appended at index 1, and its end time is set by
        // tapping it.
        hours.getChildAt(1).findViewById(R.id.tv_end_time).performClick();
        pick(screen, 15, 0);
        // The new period is appended after 17:00-21:00, not sorted by time.
        assertEquals("17:00-21:00, 10:00-15:00", periods(hours));

        // 14:30 falls inside 10:00-15:00: the screen refuses it, and cancel drops the new row
        screen.findViewById(R.id.tv_add_service_time).performClick();
        // 14:30 lies inside 10:00-15:00, so the overlap dialog appears.
        pick(screen, 14, 30);
        assertNotNull(dialogText("营业时间段之间重叠，请检查"));
        answer("知道了");
        // Cancel removes the half-made row, leaving the two saved periods.
        screen.findViewById(R.id.tv_cancel).performClick();
        assertEquals(2, hours.getChildCount());

        back(screen);
        ServiceTimeSettingActivity again = tap(reopen(), R.id.rl_service_switch, ServiceTimeSettingActivity.class);
        assertEquals("17:00-21:00, 10:00-15:00", periods(again.findViewById(R.id.ll_container)));
    }

    /** Sets the picker to hour:minute and confirms it. */
    private static void pick(ServiceTimeSettingActivity screen, int hour, int minute) {
        ((NumberPicker) screen.findViewById(R.id.numberPicker)).setValue(hour);
        ((NumberPicker) screen.findViewById(R.id.numberPicker2)).setValue(minute);
        // The values take effect only once tv_sure is tapped.
        screen.findViewById(R.id.tv_sure).performClick();
    }

    private static String periods(LinearLayout rows) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Each row is rendered as start-end, and rows are joined with ", ".
            shown.append(i > 0 ? ", " : "").append(time(row, R.id.tv_start_time)).append('-').append(time(row, R.id.tv_end_time));
        }
        return shown.toString();
    }

    private static String time(View row, int id) {
        // Spaces are removed so the comparison does not depend on how the row spaces its time
        // text.
        return ((TextView) ((ServiceTimeItem) row).findViewById(id)).getText().toString().replace(" ", "");
    }
}
