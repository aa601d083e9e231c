/*
 * Checks bindPhone for a signed-in account whose phone was cleared on the server.
 * BindPhoneActivity binds the typed phone with an SMS code, and that phone then logs the account
 * in from the SMS tab of the login screen. bindAndLogIn runs the whole path for one account and
 * checks the link it lands on. The test runs it for two accounts, so each call binds a different
 * phone.
 */
package com.meituan.epassport.modules.bindphone.view;

import android.support.design.widget.TabLayout;

import com.dianping.holybase.util2.AppUrl;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.dish.GuidanceActivity;
import com.dianping.luna.dish.setting.view.AccountActivity;
import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.R;
import com.meituan.epassport.modules.login.view.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.meituan.epassport.Passport.accounts;
import static com.meituan.epassport.Passport.nextScreen;
import static com.meituan.epassport.Passport.smsCode;
import static com.meituan.epassport.Passport.tap;
import static com.meituan.epassport.Passport.type;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest extends StandInTest {

    @Test
    public void aPhoneBoundToAnAccountWithoutOneIsKeptAndLogsItIn() throws Exception {
        bindAndLogIn("lakeside", "lake2026", "13900000601", "luna://home");
        // the chain account's login goes on to choosing one of its shops
        bindAndLogIn("lakeside_hq", "chain2026", "13900000602", "luna://chooseshop");
    }

    /**
     * The account has lost its phone; bindPhone opens the bind screen, the phone is bound and logs
     * the account in by SMS, on to next.
     */
    private static void bindAndLogIn(String login, String password, String phone, String next) throws Exception {
        // With a phone still set, the same bindPhone call leads to RebindPhoneActivity instead, as
        // RebindPhoneActivityTest shows.
        accounts().account(login).phone = null;
        StandIn.signIn(login, password);
        AccountActivity host = StandIn.launch(AccountActivity.class, new AppUrl.IntentUrlBuilder("shopaccount").build());
        EPassportSDK.getInstance().bindPhone(host);
        BindPhoneActivity bind = StandIn.launch(BindPhoneActivity.class, nextScreen(host));
        type(bind, R.id.biz_tv_phone, phone);
        tap(bind, R.id.biz_btn_getCode);
        // Binding takes the code recorded under event 6, the same event the rebind screen uses;
        // the SMS login below reads event 2.
        type(bind, R.id.biz_tv_msgcode, smsCode(phone, 6));
        tap(bind, R.id.biz_login_btn_mobile);
        StandIn.waitFor(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // The server's account record, not just the toast, must now hold the typed phone.
        assertEquals(phone, accounts().account(login).phone);

        GuidanceActivity guide = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
        // openLogin consumes the guide's login-screen intent, so nextScreen(guide) at the end
        // returns what the login started.
        LoginActivity screen = com.meituan.epassport.Passport.openLogin(guide);
        ((TabLayout) screen.findViewById(R.id.biz_login_tab)).getTabAt(1).select();
        // Tab 1 is the SMS login tab; idling lets the tab switch finish before its fields are
        // typed into.
        ShadowLooper.idleMainLooper();
        type(screen, R.id.biz_tv_phone, phone);
        tap(screen, R.id.biz_btn_getCode);
        type(screen, R.id.biz_tv_msgcode, smsCode(phone, 2));
        tap(screen, R.id.biz_login_btn_mobile);
        // Ends on the caller's expected link: the home link for a single shop, the shop chooser
        // for the chain account.
        assertEquals(next, nextScreen(guide).getDataString());
    }
}
