/*
 * Adds reminder phone numbers through PhoneRemindActivity, which is opened from the phone settings
 * screen. Typed numbers are checked when the keyboard's done action fires. Saving finishes the
 * screen with RESULT_OK once the server answers. Each case reopens the phone settings to read the
 * stored list.
 */
package com.dianping.luna.dish.setting.view;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.luna.R;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.dianping.luna.dish.setting.view.ShopConfigActivityTest.open;
import static com.dianping.luna.dish.setting.view.ShopConfigActivityTest.reopen;
import static com.dianping.luna.dish.setting.view.ShopConfigActivityTest.started;
import static com.dianping.luna.dish.setting.view.ShopConfigActivityTest.tap;
import static com.dianping.luna.dish.setting.view.ShopConfigActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Reminder phones of shop 1001, which has one (13800571001), and of 1002, which has none. */
@RunWith(RobolectricTestRunner.class)
public class PhoneRemindActivityTest extends StandInTest {

    @Test
    public void aMobileNumberIsAddedAndAShortOneRefused() throws Exception {
        PhoneConfigActivity phones = tap(open("lakeside", "lake2026", -1), R.id.rl_setting_phone, PhoneConfigActivity.class);
        // The same id is the cell on PhoneConfigActivity that starts PhoneRemindActivity;
        // started() takes that intent from the shadow.
        phones.findViewById(R.id.rl_setting_phone).performClick();
        PhoneRemindActivity screen = StandIn.launch(PhoneRemindActivity.class, started(phones, PhoneRemindActivity.class));
        LinearLayout rows = screen.findViewById(R.id.ll_container_phont);
        // The screen has one row per saved number.
        assertEquals(1, rows.getChildCount());

        screen.findViewById(R.id.ll_add_phone).performClick();
        EditText input = screen.findViewById(R.id.et_phone);
        input.setText("12345");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // A five-digit entry is refused with a toast, and no row is added.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows.getChildCount());
        input.setText("13800571234");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The new row shows the number in 3-4-4 groups with dashes. The reopened list below shows
        // it without dashes.
        assertEquals("138-0057-1234", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_phone)).getText().toString());

        screen.findViewById(R.id.tv_save).performClick();
        // Saving is asynchronous; the screen finishes only after the server answers.
        StandIn.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        PhoneConfigActivity again = tap(reopen(), R.id.rl_setting_phone, PhoneConfigActivity.class);
        // The stored numbers are joined with "、" in the order they were added.
        assertEquals("13800571001、13800571234", text(again, R.id.tv_phone_list));
    }

    @Test
    public void theFirstNumberOfAShopWithoutRemindersIsSaved() throws Exception {
        // Index 1 chooses shop 1002 of the chain account, which starts with no reminder numbers.
        PhoneConfigActivity phones = tap(open("lakeside_hq", "chain2026", 1), R.id.rl_setting_phone, PhoneConfigActivity.class);
        phones.findViewById(R.id.rl_setting_phone).performClick();
        PhoneRemindActivity screen = StandIn.launch(PhoneRemindActivity.class, started(phones, PhoneRemindActivity.class));
        screen.findViewById(R.id.ll_add_phone).performClick();
        EditText input = screen.findViewById(R.id.et_phone);
        input.setText("13800572001");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);

        screen.findViewById(R.id.tv_save).performClick();
        StandIn.waitFor(screen::isFinishing);
        assertEquals("13800572001", text(tap(reopen(), R.id.rl_setting_phone, PhoneConfigActivity.class), R.id.tv_phone_list));
    }
}
