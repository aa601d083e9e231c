package com.dianping.luna.dish.order.view.activity;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.dianping.luna.R;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.dish.main.view.activity.MainActivity;
import com.dianping.luna.dish.main.view.adapter.OrderListAdapter;
import com.dianping.luna.dish.order.model.entity.OrderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Searching the orders of lakeside's shop, opened from the order list's search link. */
@RunWith(RobolectricTestRunner.class)
public class OrderSearchActivityTest extends StandInTest {

    @Test
    public void findsAnOrderByItsNumberAndSaysWhenNoneMatches() throws Exception {
        ActivityController<MainActivity> host = OrderDetailActivityTest.home();
        host.get().findViewById(R.id.oderlist_search).performClick();
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        assertEquals("luna://ordersearch", intent.getDataString());
        OrderSearchActivity screen = StandIn.launch(OrderSearchActivity.class, intent);
        ListView results = screen.findViewById(R.id.search_list);

        search(screen, "D20251216001");
        // Waiting on both visibility and a non-empty adapter keeps the assertions from reading the
        // list before the response fills it.
        StandIn.waitFor(() -> results.isShown() && !found(results).isEmpty());
        assertEquals(1, found(results).size());
        assertEquals("D20251216001", found(results).get(0).getOrderViewId());
        // The row lists the order's dishes as name×count, joined by 、.
        assertNotNull(StandIn.withText(results, "宫保鸡丁×1、清炒时蔬×1、米饭×2"));

        search(screen, "D20990101999");
        StandIn.waitFor(() -> screen.findViewById(R.id.enpty).isShown());
        // The second search must replace the first result: the list that showed one match is now
        // hidden.
        assertTrue(screen.findViewById(R.id.enpty).isShown());
        assertFalse(results.isShown());
    }

    private static List<OrderInfo> found(ListView results) {
        // The cast works only because this list's adapter is not wrapped for headers or footers,
        // unlike the order list's.
        return ((OrderListAdapter) results.getAdapter()).getItems();
    }

    /** Types the keyword and presses the keyboard's done key. */
    private static void search(OrderSearchActivity screen, String keyword) {
        EditText box = screen.findViewById(R.id.search_keyword);
        box.setText(keyword);
        // onEditorAction with IME_ACTION_DONE fires the box's editor action handling as the
        // keyboard's done key would, and that is what starts the search.
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }
}
