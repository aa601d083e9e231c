/*
 * Tests the home screen's order list tab against the shop's seeded orders: paging with a load-more
 * footer, switching between all and reservation orders, and taking an order. Before each test,
 * openOrderList signs in and builds a fresh MainActivity. It finds the OrderListFragment among the
 * support fragments once that fragment has a view, and keeps the fragment and its ls_order list in
 * fields; close tears the activity down after every test. Orders are read from the
 * OrderListAdapter inside the list's header wrapper, while text lookups such as the footer and the
 * take button go through the rendered rows.
 */
package com.dianping.luna.dish.order.view.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dianping.luna.R;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.dish.main.view.activity.MainActivity;
import com.dianping.luna.dish.main.view.adapter.OrderListAdapter;
import com.dianping.luna.dish.order.model.entity.OrderInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The order list tab of the merchant with one shop (1001, which takes reservations; seed.json
 * gives it seven orders, two of them reservations), as the home screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListFragmentTest extends StandInTest {

    /**
     * JUnit makes a new instance per test, and openOrderList fills these fields before each one.
     */
    private ActivityController<MainActivity> host;
    private OrderListFragment fragment;
    private ListView list;

    @Before
    public void openOrderList() throws Exception {
        Intent home = StandIn.signIn("lakeside", "lake2026");
        // setup() takes the activity through create, start and resume, so its fragments get
        // attached.
        host = Robolectric.buildActivity(MainActivity.class, home).setup();
        // the order list is the home screen's first tab
        StandIn.waitFor(() -> orderList() != null);
        fragment = orderList();
        list = fragment.getView().findViewById(R.id.ls_order);
    }

    private OrderListFragment orderList() {
        for (Fragment tab : host.get().getSupportFragmentManager().getFragments()) {
            // A fragment without a view is skipped, so the wait in openOrderList ends only once
            // the tab has built its layout.
            if (tab instanceof OrderListFragment && tab.getView() != null) {
                return (OrderListFragment) tab;
            }
        }
        return null;
    }

    @After
    public void close() {
        // Ends the activity in lifecycle order after each test.
        host.pause().stop().destroy();
    }

    @Test
    public void listsTheShopsOrdersPageByPage() throws Exception {
        // The first page holds five of the seven orders.
        waitForOrders(5);
        assertEquals("湖畔小馆(西湖店)", ((TextView) fragment.getView().findViewById(R.id.orderlist_title)).getText().toString());
        assertEquals(ids("D20251216001", "D20251216002", "D20251216003", "D20251216004", "D20251216005"), shownIds());
        assertNotNull(StandIn.withText(list, "宫保鸡丁×1、清炒时蔬×1、米饭×2"));

        // at the end of the first page, "load more" brings the rest, and the list then ends
        scrollToEnd(list);
        StandIn.withText(list, "加载更多").performClick();
        waitForOrders(7);
        // After the second page, index 6 is the seventh and last order, and index 5 is a cancelled
        // one.
        assertEquals("D20251216007", orders().get(6).getOrderViewId());
        assertEquals("已取消", orders().get(5).getStatusMsg());
        // With all seven loaded the footer is gone, so withText finds nothing.
        assertNull(StandIn.withText(list, "加载更多"));
    }

    @Test
    public void switchesBetweenAllAndReserveOrders() throws Exception {
        waitForOrders(5);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.orderTab).getVisibility());

        fragment.getView().findViewById(R.id.tv_reserve_orders).performClick();
        // Waiting on visibility as well keeps the assertions from reading the adapter before the
        // list is displayed again.
        StandIn.waitFor(() -> orders().size() == 2 && list.getVisibility() == View.VISIBLE);
        assertEquals(ids("D20251216002", "D20251216005"), shownIds());
        // Each reservation carries a first hint label reading 预约.
        assertEquals("预约", orders().get(0).getHintLabels().get(0).getText());

        fragment.getView().findViewById(R.id.tv_all_orders).performClick();
        waitForOrders(5);
        assertEquals("D20251216001", orders().get(0).getOrderViewId());
    }

    @Test
    public void takingAnOrderChangesItOnTheServerAndInTheList() throws Exception {
        waitForOrders(5);
        View take = StandIn.withText(list, "接单");
        // The button's tag under the superscriptIcon id holds the row's index into the adapter's
        // items, which is how the test maps the button to its order.
        OrderInfo order = orders().get((Integer) take.getTag(R.id.superscriptIcon));
        assertEquals("待接单", order.getStatusMsg());

        take.performClick();
        // the row drops its button at once; once the server has it, the order's page opens
        assertEquals(0, order.getButtonType());
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        StandIn.waitFor(() -> shadowOf(host.get()).peekNextStartedActivity() != null);
        Intent detail = shadowOf(host.get()).getNextStartedActivity();
        assertEquals("luna://orderdetail", detail.getDataString());
        assertEquals(order.getOrderViewId(), detail.getStringExtra("orderviewid"));

        // pulled down, the list shows the order as the server now has it
        pullDown(list);
        // find reads the order by id from the current items, not from the object held in order, so
        // it sees what the refresh loaded.
        StandIn.waitFor(() -> "已接单".equals(find(order.getOrderViewId()).getStatusMsg()));
        assertEquals("已接单", find(order.getOrderViewId()).getStatusMsg());
        // The server's copy now has button type 2 and no red dot.
        assertEquals(2, find(order.getOrderViewId()).getButtonType());
        assertEquals(0, find(order.getOrderViewId()).getRedDot());
    }

    private void waitForOrders(int count) throws Exception {
        // The visibility check keeps the count from being read while the list is hidden.
        StandIn.waitFor(() -> orders().size() == count && list.getVisibility() == View.VISIBLE);
        assertEquals(count, orders().size());
    }

    private ArrayList<OrderInfo> orders() {
        // The list's HeaderViewListAdapter wraps the real adapter; getItems on that adapter holds
        // only orders, not the footer row.
        return ((OrderListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getItems();
    }

    private OrderInfo find(String orderViewId) {
        for (OrderInfo order : orders()) {
            if (order.getOrderViewId().equals(orderViewId)) {
                return order;
            }
        }
        return null;
    }

    private List<String> shownIds() {
        List<String> ids = new ArrayList<String>();
        for (OrderInfo order : orders()) {
            ids.add(order.getOrderViewId());
        }
        return ids;
    }

    private static List<String> ids(String... ids) {
        return java.util.Arrays.asList(ids);
    }

    /** The list scrolled until its last row (the footer) shows. */
    private static void scrollToEnd(ListView list) {
        // Moves half the list's height per step, for at most 20 steps, and stops as soon as the
        // last position, the footer, is visible.
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight() / 2);
        }
    }

    /** A finger drags the list down from its top and lets go. */
    private static void pullDown(View view) {
        // All events share one down time, so they form a single gesture; their event times run
        // from start to start + 500.
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 100, 20, 0));
        // Ten moves, from y 60 to 420 in steps of 40, after a touch at y 20: a 400 px drag
        // downward before the release.
        for (int y = 60; y <= 420; y += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 500, MotionEvent.ACTION_UP, 100, 420, 0));
        // Right after release the header must already read 正在刷新…, before the reload's result
        // arrives.
        assertTrue(((TextView) StandIn.withText(view, "正在刷新…")).isShown());
    }
}
