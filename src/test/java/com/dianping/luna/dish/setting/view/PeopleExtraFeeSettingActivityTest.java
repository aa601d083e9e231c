/*
 * Covers the diner-count and seat-fee screen reached from order settings, in three cases. One shop
 * types the fee's name and price. A chain shop links a menu dish found by search as the fee. A
 * zero price is refused by the server. Changes are sent when the screen is left through back().
 * Each case then reopens the settings to read what was stored, or checks that the refusal dialog
 * kept the screen open.
 */
package com.dianping.luna.dish.setting.view;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.dianping.luna.R;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.app.widget.SingleCellView;
import com.dianping.luna.app.widget.SingleCellViewWitchSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.dianping.luna.dish.setting.view.ShopConfigActivityTest.back;
import static com.dianping.luna.dish.setting.view.ShopConfigActivityTest.dialogText;
import static com.dianping.luna.dish.setting.view.ShopConfigActivityTest.open;
import static com.dianping.luna.dish.setting.view.ShopConfigActivityTest.reopen;
import static com.dianping.luna.dish.setting.view.ShopConfigActivityTest.started;
import static com.dianping.luna.dish.setting.view.ShopConfigActivityTest.tap;
import static com.dianping.luna.dish.setting.view.ShopConfigActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Diner count and seat fee. A shop's seat fee is either typed (1001: diners not counted yet) or
 * a dish of its menu (1002, of the chain's account: diners counted, no fee yet).
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleExtraFeeSettingActivityTest extends StandInTest {

    @Test
    public void aTypedSeatFeeIsSaved() throws Exception {
        OrderSettingActivity order = orderSettings(open("lakeside", "lake2026", -1));
        assertEquals("未统计", status(order));
        PeopleExtraFeeSettingActivity screen = tap(order, R.id.people_count_container, PeopleExtraFeeSettingActivity.class);
        // Shop 1001 starts with both switches off, so one click each turns diner counting and the
        // fee on.
        toggle(screen, R.id.people_stat_layout).performClick();
        toggle(screen, R.id.need_extra_fee_container).performClick();
        ((EditText) screen.findViewById(R.id.extra_fee_text)).setText("茶位费");
        // the price field shows its unit; focused, it holds the number alone
        EditText price = screen.findViewById(R.id.extra_fee_price_text);
        // Unfocused, the price field shows only the unit. Focus clears it for typing, and once
        // saved, "2" is shown as "2元/人".
        assertEquals("元/人", price.getText().toString());
        assertTrue(price.requestFocus());
        assertEquals("", price.getText().toString());
        price.setText("2");

        back(screen);
        order = orderSettings(reopen());
        assertEquals("已统计", status(order));
        screen = tap(order, R.id.people_count_container, PeopleExtraFeeSettingActivity.class);
        assertEquals("茶位费", text(screen, R.id.extra_fee_text));
        assertEquals("2元/人", text(screen, R.id.extra_fee_price_text));
    }

    @Test
    public void aDishFoundBySearchIsLinkedAsTheSeatFee() throws Exception {
        // Index 1 chooses the chain account's shop 1002. It already counts diners, so only the fee
        // switch is turned on below.
        PeopleExtraFeeSettingActivity screen = tap(orderSettings(open("lakeside_hq", "chain2026", 1)),
                R.id.people_count_container, PeopleExtraFeeSettingActivity.class);
        toggle(screen, R.id.need_extra_fee_container).performClick();
        ((EditText) screen.findViewById(R.id.extra_fee_text)).setText("茶位费");
        assertEquals("未关联", text(screen, R.id.attach_extra_fee_detail));

        screen.findViewById(R.id.attach_extra_fee_container).performClick();
        // Peeking reads the request without removing it. `link` keeps the intent that
        // receiveResult later needs to match.
        ShadowActivity.IntentForResult link = shadowOf(screen).peekNextStartedActivityForResult();
        AttachDishSearchActivity search = StandIn.launch(AttachDishSearchActivity.class, started(screen, AttachDishSearchActivity.class));
        EditText keyword = search.findViewById(R.id.search_keyword);
        keyword.setText("米饭");
        // The search runs on the keyboard's done action, not on each edit.
        keyword.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ListView found = search.findViewById(R.id.search_list);
        // The results arrive asynchronously; the list becomes visible once they are in.
        StandIn.waitFor(found::isShown);
        assertEquals(1, found.getCount());
        assertEquals("￥2", text(found.getChildAt(0), R.id.dish_price));
        found.performItemClick(found.getChildAt(0), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // The chosen dish comes back through the screen's onActivityResult, which fills in the
        // linked-dish line.
        shadowOf(screen).receiveResult(link.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        // The linked line joins the dish name with its price per diner.
        assertEquals("米饭 2元/人", text(screen, R.id.attach_extra_fee_detail));

        back(screen);
        screen = tap(orderSettings(reopen()), R.id.people_count_container, PeopleExtraFeeSettingActivity.class);
        assertEquals("茶位费", text(screen, R.id.extra_fee_text));
        assertEquals("米饭 2元/人", text(screen, R.id.attach_extra_fee_detail));
    }

    @Test
    public void aPriceTheServerRefusesKeepsTheScreenOpenWithItsReason() throws Exception {
        PeopleExtraFeeSettingActivity screen = tap(orderSettings(open("lakeside", "lake2026", -1)),
                R.id.people_count_container, PeopleExtraFeeSettingActivity.class);
        // Each switch is clicked only if it is off, so the test needs no particular starting
        // state.
        for (int cell : new int[]{R.id.people_stat_layout, R.id.need_extra_fee_container}) {
            if (!toggle(screen, cell).isChecked()) {
                toggle(screen, cell).performClick();
            }
        }
        ((EditText) screen.findViewById(R.id.extra_fee_text)).setText("茶位费");
        EditText price = screen.findViewById(R.id.extra_fee_price_text);
        assertTrue(price.requestFocus());
        // Focus is requested first so the field holds the bare number and not the unit text.
        price.setText("0");

        // Leaving sends the settings. The server refuses a zero price, so a dialog gives the
        // reason and the activity is not finished.
        screen.onBackPressed();
        StandIn.waitFor(() -> dialogText("价格有误") != null);
        assertNotNull(dialogText("价格有误"));
        assertFalse(screen.isFinishing());
    }

    /**
     * Goes hub → more settings → order settings; other tests in this package use it too.
     */
    static OrderSettingActivity orderSettings(ShopConfigActivity hub) {
        return tap(tap(hub, R.id.rl_more_setting, MoreSettingActivity.class), R.id.rl_order_setting, OrderSettingActivity.class);
    }

    private static String status(OrderSettingActivity order) {
        // The people-count cell's subtitle shows whether diners are counted.
        return ((SingleCellView) order.findViewById(R.id.people_count_container)).getSubTitleView().getText().toString();
    }

    private static ToggleButton toggle(Activity screen, int cell) {
        return ((SingleCellViewWitchSwitch) screen.findViewById(cell)).getSwitch();
    }
}
