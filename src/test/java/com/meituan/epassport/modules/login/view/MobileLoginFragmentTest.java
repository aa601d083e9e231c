/*
 * Exercises the SMS tab of the login screen opened from the guide. A code the server sent logs
 * lakeside in and the guide starts the home link. A wrong code leaves the screen open with an
 * error toast. The send-code button is disabled at ten digits and enabled at eleven. openSmsTab
 * runs before each test, leaving guide and screen set with the guide's login-screen intent already
 * taken.
 */
package com.meituan.epassport.modules.login.view;

import android.support.design.widget.TabLayout;

import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.dish.GuidanceActivity;
import com.meituan.epassport.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.meituan.epassport.Passport.nextScreen;
import static com.meituan.epassport.Passport.otherThan;
import static com.meituan.epassport.Passport.smsCode;
import static com.meituan.epassport.Passport.tap;
import static com.meituan.epassport.Passport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MobileLoginFragmentTest extends StandInTest {

    /**
     * The phone the server holds for lakeside, the same one RebindPhoneActivityTest checks as
     * lakeside's current phone.
     */
    private static final String LAKESIDE_PHONE = "13800000501";

    private GuidanceActivity guide;
    private LoginActivity screen;

    /** The login screen the guide opens, on its second tab: SMS login. */
    @Before
    public void openSmsTab() {
        // A new guide for each test, so no intents left by another test are in its queue.
        guide = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
        screen = com.meituan.epassport.Passport.openLogin(guide);
        ((TabLayout) screen.findViewById(R.id.biz_login_tab)).getTabAt(1).select();
        // Idling lets the tab switch show the SMS fields before any test types into them.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void codeSentToLakesidesPhoneLogsInAndGoesHome() throws Exception {
        type(screen, R.id.biz_tv_phone, LAKESIDE_PHONE);
        tap(screen, R.id.biz_btn_getCode);
        // Event 2 is the code the SMS login asks for; smsCode waits until the server has recorded
        // it after the tap.
        type(screen, R.id.biz_tv_msgcode, smsCode(LAKESIDE_PHONE, 2));
        tap(screen, R.id.biz_login_btn_mobile);

        assertEquals("luna://home", nextScreen(guide).getDataString());
    }

    @Test
    public void wrongCodeShowsTheSdkErrorAndStays() throws Exception {
        type(screen, R.id.biz_tv_phone, LAKESIDE_PHONE);
        tap(screen, R.id.biz_btn_getCode);
        // otherThan yields a six-digit code that differs from the one sent, so the server must
        // refuse it.
        type(screen, R.id.biz_tv_msgcode, otherThan(smsCode(LAKESIDE_PHONE, 2)));
        tap(screen, R.id.biz_login_btn_mobile);

        // The toast only appears after the server's reply, so it is waited for rather than read at
        // once.
        StandIn.waitFor(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // Null shows the guide started nothing, since openSmsTab already took the login-screen
        // intent.
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void tenDigitNumberKeepsTheSendButtonDisabled() {
        // Ten digits, one fewer than LAKESIDE_PHONE's eleven; type has idled, so the button state
        // is already updated.
        type(screen, R.id.biz_tv_phone, "1380000050");
        assertFalse(screen.findViewById(R.id.biz_btn_getCode).isEnabled());

        type(screen, R.id.biz_tv_phone, LAKESIDE_PHONE);
        assertTrue(screen.findViewById(R.id.biz_btn_getCode).isEnabled());
    }
}
