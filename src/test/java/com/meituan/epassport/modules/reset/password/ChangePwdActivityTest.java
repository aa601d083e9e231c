/*
 * Changes lakeside's password from the password row of the shop account screen. A wrong old
 * password leaves ChangePwdActivity open with the old-password error toast. The right old
 * password, with the same new one, finishes the screen with the success toast, and the new
 * password then signs in.
 */
package com.meituan.epassport.modules.reset.password;

import com.dianping.holybase.util2.AppUrl;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.dish.setting.view.AccountActivity;
import com.meituan.epassport.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        // The row's id comes from the host app's resources, not the SDK's, because the row is part
        // of the host's account screen.
        tap(account, com.dianping.luna.R.id.account_modify_pwd);
        ChangePwdActivity change = StandIn.launch(ChangePwdActivity.class, nextScreen(account));

        // This old password is deliberately wrong, so the first commit must be refused by the
        // server.
        type(change, R.id.origin_pwd, "lake2025");
        type(change, R.id.new_pwd, "lake2027");
        tap(change, R.id.complete_button);
        StandIn.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        // After a refusal the screen stays open with both fields kept for another try.
        assertFalse(change.isFinishing());

        // Only the old password is retyped; new_pwd still holds what was typed before the refusal.
        type(change, R.id.origin_pwd, "lake2026");
        tap(change, R.id.complete_button);
        StandIn.waitFor(change::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // Signing in with the new password proves the server stored it, not just that the screen
        // closed.
        assertEquals("luna://home", StandIn.signIn("lakeside", "lake2027").getDataString());
    }
}
