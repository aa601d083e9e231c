/*
 * Turns the takeaway switch of shop 1001's order settings on and then off again. It checks that
 * each change is posted once to the server when the screen is left, and that it is what the next
 * opened screen shows. The open, back and reopen helpers come from ShopConfigActivityTest, and
 * orderSettings comes from PeopleExtraFeeSettingActivityTest.
 */
package com.dianping.luna.dish.setting.view;

import android.widget.ToggleButton;

import com.dianping.luna.R;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.app.widget.SingleCellViewWitchSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dianping.luna.dish.setting.view.PeopleExtraFeeSettingActivityTest.orderSettings;
import static com.dianping.luna.dish.setting.view.ShopConfigActivityTest.back;
import static com.dianping.luna.dish.setting.view.ShopConfigActivityTest.open;
import static com.dianping.luna.dish.setting.view.ShopConfigActivityTest.reopen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderSettingActivityTest extends StandInTest {

    @Test
    public void theTakeawaySwitchIsSentOnBackAndShownByTheNextLoad() throws Exception {
        OrderSettingActivity order = orderSettings(open("lakeside", "lake2026", -1));
        assertFalse(takeaway(order).isChecked());
        takeaway(order).performClick();
        back(order);
        // The server's hit count adds up over the test, so 1 here and 2 after the second back show
        // exactly one request per back.
        assertEquals(1, StandIn.server().hits("/orderdish/settakeawayremark.odm"));

        order = orderSettings(reopen());
        assertTrue(takeaway(order).isChecked());
        takeaway(order).performClick();
        back(order);
        assertEquals(2, StandIn.server().hits("/orderdish/settakeawayremark.odm"));
        // The third read comes from a newly opened screen, so the switch being off shows the
        // second change was stored.
        assertFalse(takeaway(orderSettings(reopen())).isChecked());
    }

    private static ToggleButton takeaway(OrderSettingActivity order) {
        // The switch sits inside the custom cell and is reached through getSwitch.
        return ((SingleCellViewWitchSwitch) order.findViewById(R.id.support_takeout_container)).getSwitch();
    }
}
