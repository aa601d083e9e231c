/*
 * Checks that a dish display switch turned off is saved. The test reaches the dish display screen
 * through more settings, using helpers shared from ShopConfigActivityTest, and turns off sold-out
 * recovery. It then backs out, reopens the same chain of screens and expects the switch to be off.
 * The category sync row must stay hidden for this shop.
 */
package com.dianping.luna.dish.setting.view;

import android.widget.ToggleButton;

import com.dianping.luna.R;
import com.dianping.luna.StandInTest;
import com.dianping.luna.app.widget.SingleCellViewWitchSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dianping.luna.dish.setting.view.ShopConfigActivityTest.back;
import static com.dianping.luna.dish.setting.view.ShopConfigActivityTest.open;
import static com.dianping.luna.dish.setting.view.ShopConfigActivityTest.reopen;
import static com.dianping.luna.dish.setting.view.ShopConfigActivityTest.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Dish display switches of shop 1001: sold-out recovery on, category sync not offered (0). */
@RunWith(RobolectricTestRunner.class)
public class DishShowSettingActivityTest extends StandInTest {

    @Test
    public void aSwitchTurnedOffIsSaved() throws Exception {
        // Each tap returns the screen the click opened, typed as the given class, so the chain
        // moves from screen to screen.
        MoreSettingActivity more = tap(open("lakeside", "lake2026", -1), R.id.rl_more_setting, MoreSettingActivity.class);
        DishShowSettingActivity screen = tap(more, R.id.dish_setting_container, DishShowSettingActivity.class);
        assertFalse(screen.findViewById(R.id.sync_dish_category_layout).isShown());
        ToggleButton sellOutRecover = sellOutRecover(screen);
        assertTrue(sellOutRecover.isChecked());

        // performClick toggles the switch from checked to unchecked.
        sellOutRecover.performClick();
        back(screen);
        // The screens are rebuilt from reopen, so the check below reads the saved value rather
        // than the old ToggleButton.
        more = tap(reopen(), R.id.rl_more_setting, MoreSettingActivity.class);
        assertFalse(sellOutRecover(tap(more, R.id.dish_setting_container, DishShowSettingActivity.class)).isChecked());
    }

    private static ToggleButton sellOutRecover(DishShowSettingActivity screen) {
        // The toggle sits inside the cell view and is reached through getSwitch.
        return ((SingleCellViewWitchSwitch) screen.findViewById(R.id.sell_out_recover_layout)).getSwitch();
    }
}
