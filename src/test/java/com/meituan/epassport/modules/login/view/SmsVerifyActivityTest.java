/*
 * Checks that lakeside_night, whose correct password is answered with an SMS step, is sent to
 * SmsVerifyActivity. There it sees its phone masked and logs in with the code recorded under event
 * 8, after which the guide starts the home link.
 */
package com.meituan.epassport.modules.login.view;

import android.content.Intent;
import android.widget.TextView;

import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.dish.GuidanceActivity;
import com.meituan.epassport.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.meituan.epassport.Passport.nextScreen;
import static com.meituan.epassport.Passport.smsCode;
import static com.meituan.epassport.Passport.tap;
import static com.meituan.epassport.Passport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SmsVerifyActivityTest extends StandInTest {

    @Test
    public void smsStepAccountLogsInWithTheCodeSentToItsPhone() throws Exception {
        GuidanceActivity guide = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
        LoginActivity login = StandIn.submitLogin(guide, "lakeside_night", "night2026");

        // the right password is answered with the SMS step, not a login
        Intent next = nextScreen(login);
        assertEquals(SmsVerifyActivity.class.getName(), next.getComponent().getClassName());
        SmsVerifyActivity verify = StandIn.launch(SmsVerifyActivity.class, next);
        // The masked form keeps the first three and last four digits: 13800000503 becomes
        // 138****0503.
        assertTrue(((TextView) verify.findViewById(R.id.captcha_phone)).getText().toString().contains("138****0503"));

        // the screen asks for the code as it opens
        type(verify, R.id.captcha_edit, smsCode("13800000503", 8));
        tap(verify, R.id.commit_btn);

        // The guide's login-screen intent was taken earlier, so this is the intent started after
        // verification.
        assertEquals("luna://home", nextScreen(guide).getDataString());
    }
}
