package com.dianping.luna.dish.order.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dianping.luna.R;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.dish.main.view.activity.MainActivity;
import com.dianping.luna.dish.order.bean.ODMOrderListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * lakeside's history orders, opened from the order list: the day 2025-12-16 (seed.json's seven
 * orders of shop 1001) under the status "进行中" (waiting or taken: four of them), a page of three
 * at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryActivityTest extends StandInTest {

    @Test
    public void showsADayByStatusAPageAtATime() throws Exception {
        ActivityController<MainActivity> host = OrderDetailActivityTest.home();
        host.get().findViewById(R.id.tv_history_order).performClick();
        // Only the started-activity record of the host is read; the history screen is launched
        // separately from the captured intent.
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        assertEquals("luna://orderhistory", intent.getDataString());
        OrderHistoryActivity screen = StandIn.launch(OrderHistoryActivity.class, intent);
        ListView list = screen.findViewById(R.id.list_history_order);
        // yesterday (the screen's first day) has no orders
        StandIn.waitFor(() -> screen.findViewById(R.id.list_empty).isShown());

        // the day, from the calendar
        screen.findViewById(R.id.rl_order_date).performClick();
        TextView month = screen.findViewById(R.id.month_title);
        // Steps back a month at a time until the title shows the wanted month; the cap of 60
        // clicks ends the loop if the title never matches.
        for (int i = 0; i < 60 && !"2025年12月".contentEquals(month.getText()); i++) {
            screen.findViewById(R.id.btn_pre_month).performClick();
        }
        // withText returns the text view showing the day number, which need not be clickable
        // itself; tap climbs from it to the clickable cell.
        tap(StandIn.withText(screen.findViewById(R.id.calendar), "16"));
        // The wait is on the adapter's item count, so it ends once the first page is loaded; the
        // summary then shows the day's total of 7 even though only 3 are loaded.
        StandIn.waitFor(() -> orders(list).size() == 3);
        assertEquals("2025-12-16", ((TextView) screen.findViewById(R.id.tv_order_date)).getText().toString());
        assertEquals("7", ((TextView) screen.findViewById(R.id.tv_order_sum)).getText().toString());

        // the status, from the filter
        screen.findViewById(R.id.rl_order_type).performClick();
        ListView filters = screen.findViewById(R.id.list_history_filter);
        // Position and id 1 select the second entry of the filter list, the status the assertions
        // below expect.
        filters.performItemClick(null, 1, 1);
        TextView count = screen.findViewById(R.id.tv_order_sum);
        // The sum drops from 7 to 4 only once the filtered result arrives, so waiting on it keeps
        // the assertions after the reload.
        StandIn.waitFor(() -> "4".contentEquals(count.getText()));
        assertEquals("4", count.getText().toString());
        assertEquals("进行中", ((TextView) screen.findViewById(R.id.tv_type)).getText().toString());
        assertEquals(List.of("D20251216001", "D20251216002", "D20251216003"), ids(list));

        // its next page, the last
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight() / 2);
        }
        StandIn.withText(list, "加载更多").performClick();
        // The second page adds one order, 005, making 4 of 4, so the footer is no longer shown.
        StandIn.waitFor(() -> orders(list).size() == 4);
        assertEquals(List.of("D20251216001", "D20251216002", "D20251216003", "D20251216005"), ids(list));
        assertNull(StandIn.withText(list, "加载更多"));
    }

    /** Taps the day cell a day's number shows in. */
    private static void tap(View text) {
        // Walks up the parents to the first view with a click listener; this relies on some
        // ancestor having one, since the cast fails once the walk leaves the view tree.
        View cell = text;
        while (!cell.hasOnClickListeners()) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
    }

    private static List<ODMOrderListItem> orders(ListView list) {
        // Unwrapping drops the header and footer rows, so every position counted is an order.
        android.widget.ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<ODMOrderListItem> orders = new ArrayList<ODMOrderListItem>();
        for (int i = 0; i < adapter.getCount(); i++) {
            orders.add((ODMOrderListItem) adapter.getItem(i));
        }
        return orders;
    }

    private static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<String>();
        for (ODMOrderListItem order : orders(list)) {
            ids.add(order.orderViewId);
        }
        return ids;
    }
}
