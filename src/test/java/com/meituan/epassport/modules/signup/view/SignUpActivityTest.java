/*
 * Signs up a new account from the guide. signUp starts SignUpActivity, whose first page verifies a
 * phone no account holds with the code recorded under event 5. Its second page takes the login and
 * password. After it finishes, logging in with them from a new guide gives the success toast and
 * makes the SDK report the new login.
 */
package com.meituan.epassport.modules.signup.view;

import android.widget.ViewFlipper;

import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.dish.GuidanceActivity;
import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.meituan.epassport.Passport.nextScreen;
import static com.meituan.epassport.Passport.smsCode;
import static com.meituan.epassport.Passport.tap;
import static com.meituan.epassport.Passport.type;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest extends StandInTest {

    @Test
    public void signUpWithANewPhoneMakesAnAccountThatLogsIn() throws Exception {
        GuidanceActivity guide = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
        EPassportSDK.getInstance().signUp(guide);
        // The sign-up screen is started from the guide, so the guide's queue holds its intent.
        SignUpActivity signUp = StandIn.launch(SignUpActivity.class, nextScreen(guide));

        type(signUp, R.id.phone_edit, "13900000601");
        tap(signUp, R.id.captcha_btn);
        type(signUp, R.id.msg_edit, smsCode("13900000601", 5));
        tap(signUp, R.id.commit_btn);
        // Child 1 holds the account and password fields; commit_btn is the same id on both pages.
        StandIn.waitFor(() -> ((ViewFlipper) signUp.findViewById(R.id.mFlipper)).getDisplayedChild() == 1);

        type(signUp, R.id.account_edit, "riverside");
        type(signUp, R.id.password_edit, "river2026");
        tap(signUp, R.id.commit_btn);
        // Finishing and the registration toast together show the account was created before the
        // login below.
        StandIn.waitFor(signUp::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        // a new account has no shop yet: the guide welcomes it and stays
        GuidanceActivity again = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
        // A fresh guide, since the test then reads the login state from it.
        StandIn.submitLogin(again, "riverside", "river2026");
        // This login starts no next screen, so the toast is the only signal there is to wait for.
        StandIn.waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The SDK's stored login is read from the new guide and must be the freshly registered
        // name.
        assertEquals("riverside", EPassportSDK.getInstance().getLogin(again));
    }
}
