/*
 * Turns off shop 1001's "don't check the printer" switch on the take-order settings screen. It
 * then checks the change three ways: in ShopConfigManager's cached flag, in a fresh load of the
 * home navigation data, and on a reopened screen. The screen also shows the shop's connected
 * channel and its reminder phone list, which the test reads before changing anything.
 */
package com.dianping.luna.dish.setting.view;

import android.widget.ToggleButton;

import com.dianping.luna.R;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.app.mvp.model.RequestStatus;
import com.dianping.luna.app.widget.SingleCellViewWitchSwitch;
import com.dianping.luna.dish.main.model.HomeNaviModelImpl;
import com.dianping.luna.dish.order.bean.HomeNaviLabel;
import com.dianping.luna.dish.order.model.ShopConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dianping.luna.dish.setting.view.ShopConfigActivityTest.back;
import static com.dianping.luna.dish.setting.view.ShopConfigActivityTest.open;
import static com.dianping.luna.dish.setting.view.ShopConfigActivityTest.reopen;
import static com.dianping.luna.dish.setting.view.ShopConfigActivityTest.tap;
import static com.dianping.luna.dish.setting.view.ShopConfigActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Take-order settings of shop 1001, which starts with "don't check the printer" on. */
@RunWith(RobolectricTestRunner.class)
public class PhoneConfigActivityTest extends StandInTest {

    @Test
    public void dontCheckPrinterTurnedOffIsSaved() throws Exception {
        PhoneConfigActivity screen = tap(open("lakeside", "lake2026", -1), R.id.rl_setting_phone, PhoneConfigActivity.class);
        assertEquals("已接入：美团外卖", text(screen, R.id.takeorder_channel_detail));
        assertEquals("13800571001", text(screen, R.id.tv_phone_list));
        ToggleButton notCheck = ((SingleCellViewWitchSwitch) screen.findViewById(R.id.whether_check_printer_status)).getSwitch();
        assertTrue(notCheck.isChecked());

        notCheck.performClick();
        back(screen);
        // The flag is updated only after the asynchronous save answers, hence the wait.
        StandIn.waitFor(() -> !ShopConfigManager.getInstance().getNotCheckPrinter());
        assertFalse(ShopConfigManager.getInstance().getNotCheckPrinter());

        // the home screen's next load of the shop's flags has it off
        HomeNaviLabel[] home = new HomeNaviLabel[1];
        // Only a SUCCESS result is kept, so intermediate callbacks don't end the wait early.
        HomeNaviModelImpl.getInstance().load(result -> {
            if (result.getStatus() == RequestStatus.SUCCESS) {
                home[0] = (HomeNaviLabel) result.response;
            }
        });
        StandIn.waitFor(() -> home[0] != null);
        assertFalse(home[0].shopConfig.notCheckPrinter);
        // Reopening reads the flag again from the server, so the switch being off confirms it was
        // stored.
        PhoneConfigActivity again = tap(reopen(), R.id.rl_setting_phone, PhoneConfigActivity.class);
        assertFalse(((SingleCellViewWitchSwitch) again.findViewById(R.id.whether_check_printer_status)).getSwitch().isChecked());
    }
}
