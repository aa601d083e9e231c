/*
 * Opens an order's detail page the way a user does, by signing in and tapping the order's row in
 * the home list. It checks the dishes, their prices and the total, printing on a connected
 * printer, and the prompt shown when no printer is connected. The list's header row shifts
 * positions, which is why orderPosition adds the header count to the index in the wrapped adapter.
 * home() waits until the list is filled, so openFromList only has to wait for its target row.
 */
package com.dianping.luna.dish.order.view.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dianping.luna.R;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.dish.main.view.activity.MainActivity;
import com.dianping.luna.dish.main.view.adapter.OrderListAdapter;
import com.dianping.luna.dish.order.model.entity.OrderInfo;
import com.dianping.luna.printer.BluetoothPrinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;
import java.util.List;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page of order D20251216003 (table B01: 龙井虾仁 92.00, 米饭 2.00 ×3), opened from the order
 * list of the merchant lakeside.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest extends StandInTest {

    /** Signs in, and taps the order's row in the order list tab. */
    public static OrderDetailActivity openFromList(String orderViewId) throws Exception {
        // home returns only after the list holds the first order, so the wait below is for the
        // target order alone.
        ActivityController<MainActivity> host = home();
        // The check is > 0 because position 0 is the header row, and -1 means the order is not
        // listed yet.
        StandIn.waitFor(() -> orderPosition(host, orderViewId) > 0);
        ListView list = host.get().findViewById(R.id.ls_order);
        int position = orderPosition(host, orderViewId);
        // Scrolls the row into view and idles so the list lays it out. A row that isn't visible
        // has no child view to click.
        list.setSelection(position);
        ShadowLooper.idleMainLooper();
        // The child index is the position minus the first visible position. For example, position
        // 3 with the list showing from 1 gives child 2.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        // The click only records the started detail intent, so the test launches the page from it
        // itself.
        Intent detail = shadowOf(host.get()).getNextStartedActivity();
        assertEquals("luna://orderdetail", detail.getDataString());
        OrderDetailActivity screen = StandIn.launch(OrderDetailActivity.class, detail);
        // The page fills its container once the order has loaded. Until then the container has no
        // children.
        StandIn.waitFor(() -> ((ViewGroup) screen.findViewById(R.id.ll_container)).getChildCount() > 0);
        return screen;
    }

    /** Signs in: the home screen, its order list tab loaded. */
    static ActivityController<MainActivity> home() throws Exception {
        Intent home = StandIn.signIn("lakeside", "lake2026");
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class, home).setup();
        // Waits on a known first order, so a caller always gets a list that has been filled.
        StandIn.waitFor(() -> orderPosition(host, "D20251216001") > 0);
        return host;
    }

    /** The list position of the order's row (the list's first row is its header), or -1. */
    private static int orderPosition(ActivityController<MainActivity> host, String orderViewId) {
        ListView list = host.get().findViewById(R.id.ls_order);
        // Returns -1 both while the list isn't inflated and while its adapter isn't yet wrapped
        // for the header.
        if (list == null || !(list.getAdapter() instanceof HeaderViewListAdapter)) {
            return -1;
        }
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        List<OrderInfo> orders = ((OrderListAdapter) adapter.getWrappedAdapter()).getItems();
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).getOrderViewId().equals(orderViewId)) {
                // For example, with one header the third order (index 2) is at list position 3.
                return adapter.getHeadersCount() + i;
            }
        }
        return -1;
    }

    @Test
    public void showsTheDishesTheirPricesAndTheTotal() throws Exception {
        OrderDetailActivity screen = openFromList("D20251216003");
        View content = screen.findViewById(R.id.ll_container);

        assertEquals("D20251216003", text(screen, R.id.tv_order_no));
        assertEquals("B01", text(screen, R.id.tv_table_no));
        View shrimp = (View) StandIn.withText(content, "龙井虾仁").getParent();
        assertEquals("×1", ((TextView) shrimp.findViewById(R.id.tv_dish_count)).getText().toString());
        assertEquals("92.00", ((TextView) shrimp.findViewById(R.id.tv_dish_amount)).getText().toString());
        View rice = (View) StandIn.withText(content, "米饭").getParent();
        assertEquals("×3", ((TextView) rice.findViewById(R.id.tv_dish_count)).getText().toString());
        // The dish amount is the line total: 3 × 2.00 = 6.00.
        assertEquals("6.00", ((TextView) rice.findViewById(R.id.tv_dish_amount)).getText().toString());
        View total = (View) StandIn.withText(content, "实付").getParent();
        // The paid total is 92.00 + 6.00 = 98.00.
        assertEquals("¥98.00", ((TextView) total.findViewById(R.id.price_amount)).getText().toString());
        // a taken order can be refunded dish by dish (an in-store order) and printed
        assertEquals("退菜", text(screen, R.id.left_btn));
        assertEquals("打印订单", text(screen, R.id.right_btn));
    }

    @Test
    public void printsTheOrderOnTheConnectedPrinter() throws Exception {
        OrderDetailActivity screen = openFromList("D20251216003");
        // Connects after the page is open, so the first press of the print button finds a
        // connected printer.
        BluetoothPrinter printer = BluetoothPrinter.bonded(true).connectSaved();

        screen.findViewById(R.id.right_btn).performClick();
        // Waits on both the toast and the receipt's paid line. The paid line comes near the end of
        // the receipt, so this shows the receipt got that far.
        printer.waitFor(() -> "订单打印成功".equals(ShadowToast.getTextOfLatestToast()) && receipt(printer).contains("实付"));
        assertEquals("订单打印成功", ShadowToast.getTextOfLatestToast());
        String receipt = receipt(printer);
        assertTrue(receipt, receipt.contains("订单编号:D20251216003"));
        assertTrue(receipt, receipt.contains("龙井虾仁") && receipt.contains("92.00"));
        assertTrue(receipt, receipt.contains("98.00"));
        printer.stop();
    }

    @Test
    public void printsAnOrderWithoutARemarkEachDishOnItsOwnLine() throws Exception {
        OrderDetailActivity screen = openFromList("D20251216001");
        BluetoothPrinter printer = BluetoothPrinter.bonded(true).connectSaved();

        screen.findViewById(R.id.right_btn).performClick();
        printer.waitFor(() -> receipt(printer).contains("实付"));
        String receipt = receipt(printer);
        // The pattern requires a line break between the two dishes: the first dish, the rest of
        // its line, one newline, then the second dish with only text from its own line before it.
        assertTrue(receipt, Pattern.compile("宫保鸡丁[^\n]*\n[^\n]*清炒时蔬").matcher(receipt).find());
        printer.stop();
    }

    @Test
    public void offersToConnectAPrinterWhenNoneIsConnected() throws Exception {
        OrderDetailActivity screen = openFromList("D20251216003");

        screen.findViewById(R.id.right_btn).performClick();
        // With no printer connected, the click opens a dialog instead of printing.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertNotNull(StandIn.withText(dialog.getWindow().getDecorView(), "您尚未连接打印机"));
    }

    private static String receipt(BluetoothPrinter printer) {
        // Decodes the printer bytes as GB2312 so the Chinese text on the receipt can be matched.
        return new String(printer.printed(), Charset.forName("GB2312"));
    }

    private static String text(OrderDetailActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
