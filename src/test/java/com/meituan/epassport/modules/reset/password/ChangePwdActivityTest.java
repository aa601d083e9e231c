/*
 * Tests ChangePwdActivity, reached from the password row of the shop account screen. A wrong old
 * password gives a toast and leaves the screen open; the right one changes the password and closes
 * it, and signing in with the new password shows the server kept it. A second test destroys the
 * screen before the reply comes back and checks that no toast appears.
 */
package com.meituan.epassport.modules.reset.password;

import com.dianping.holybase.util2.AppUrl;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.dish.setting.view.AccountActivity;
import com.meituan.epassport.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.meituan.epassport.Passport.nextScreen;
import static com.meituan.epassport.Passport.tap;
import static com.meituan.epassport.Passport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ChangePwdActivityTest extends StandInTest {

    @Test
    public void passwordRowOfTheShopAccountScreenChangesThePasswordKnowingTheOldOne() throws Exception {
        StandIn.signIn("lakeside", "lake2026");
        AccountActivity account = StandIn.launch(AccountActivity.class, new AppUrl.IntentUrlBuilder("shopaccount").build());
        tap(account, com.dianping.luna.R.id.account_modify_pwd);
        ChangePwdActivity change = StandIn.launch(ChangePwdActivity.class, nextScreen(account));

        // lake2025 is not the lake2026 just used to sign in, so the server rejects the old
        // password.
        type(change, R.id.origin_pwd, "lake2025");
        type(change, R.id.new_pwd, "lake2027");
        tap(change, R.id.complete_button);
        StandIn.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());

        // Only the old password is retyped; new_pwd still holds lake2027 from the first try.
        type(change, R.id.origin_pwd, "lake2026");
        tap(change, R.id.complete_button);
        StandIn.waitFor(change::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("luna://home", StandIn.signIn("lakeside", "lake2027").getDataString());
    }

    @Test
    public void aChangeThatAnswersAfterTheScreenIsLeftShowsNothing() throws Exception {
        StandIn.signIn("lakeside_hq", "chain2026");
        ActivityController<ChangePwdActivity> screen = Robolectric.buildActivity(ChangePwdActivity.class).setup();
        type(screen.get(), R.id.origin_pwd, "chain2026");
        type(screen.get(), R.id.new_pwd, "chain2027");
        // Hit and toast counts are read first, so the checks below measure only this change and
        // not earlier requests.
        int sent = StandIn.server().hits("/bizapi/resetpassword");
        int shown = ShadowToast.shownToastCount();
        // the screen is left before the main thread takes the answer
        screen.get().findViewById(R.id.complete_button).performClick();
        // The screen is destroyed right after the tap, before any reply can reach it.
        screen.pause().stop().destroy();

        // Waiting for the server hit, then sleeping 500 ms and idling the main looper, gives a
        // late reply time to post its callback before the toast count is compared.
        StandIn.waitFor(() -> StandIn.server().hits("/bizapi/resetpassword") > sent);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        // its answer reaches no screen: no toast
        assertEquals(shown, ShadowToast.shownToastCount());
    }
}
