/*
 * Tests the two forgot flows reached from the login screen's warning text: resetting a password
 * with an account name and an SMS code, and listing the logins tied to a phone. openGuide builds a
 * fresh GuidanceActivity for each test. forgot opens login from it, picks a row in the dialog and
 * builds FindPassWordActivity from the intent login started, keeping controller so that a test can
 * recreate the screen. step reads the ViewFlipper's displayed child; the reset flow waits for it
 * to reach 1 and then 2.
 */
package com.meituan.epassport.modules.password.view;

import android.support.v4.app.DialogFragment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.dish.GuidanceActivity;
import com.meituan.epassport.Passport;
import com.meituan.epassport.R;
import com.meituan.epassport.modules.login.view.LoginActivity;
import com.meituan.epassport.modules.password.model.AccInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.meituan.epassport.Passport.nextScreen;
import static com.meituan.epassport.Passport.smsCode;
import static com.meituan.epassport.Passport.tap;
import static com.meituan.epassport.Passport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FindPassWordActivityTest extends StandInTest {

    private GuidanceActivity guide;
    private ActivityController<FindPassWordActivity> controller;

    @Before
    public void openGuide() {
        guide = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
    }

    /** The login screen's "forgot" text, then the choice at position (0 password, 1 account and password). */
    private FindPassWordActivity forgot(int position) throws Exception {
        LoginActivity login = Passport.openLogin(guide);
        tap(login, R.id.biz_account_login_warning_tv);
        DialogFragment choice = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("dialogFragment");
        ListView items = choice.getDialog().findViewById(R.id.biz_find_account_listview);
        // getChildAt gives only laid-out rows, so position must be on screen in the dialog's list,
        // or a null view is clicked.
        items.performItemClick(items.getChildAt(position), position, position);
        // setup runs create, start and resume, so the screen is ready for typing once this
        // returns.
        controller = Robolectric.buildActivity(FindPassWordActivity.class, nextScreen(login)).setup();
        return controller.get();
    }

    private static int step(FindPassWordActivity find) {
        return ((ViewFlipper) find.findViewById(R.id.mFlipper)).getDisplayedChild();
    }

    @Test
    public void forgetAccountResetsLakesidesPasswordWithTheCodeSentToItsPhone() throws Exception {
        FindPassWordActivity find = forgot(0);
        type(find, R.id.account_edit, "lakeside");
        tap(find, R.id.commit_btn);

        // the masked phone is shown and a code goes to it
        StandIn.waitFor(() -> step(find) == 1);
        // The phone 13800000501 is shown masked as 138****0501: its first three and last four
        // digits are kept.
        assertEquals("验证码已发送至手机 138****0501", ((TextView) find.findViewById(R.id.captcha_phone)).getText().toString());
        type(find, R.id.captcha_edit, smsCode("13800000501", 4));
        tap(find, R.id.commit_btn);

        StandIn.waitFor(() -> step(find) == 2);
        type(find, R.id.reset_password, "lake2027");
        tap(find, R.id.commit_btn);
        StandIn.waitFor(() -> find.getSupportFragmentManager().findFragmentByTag("FindPasswordSuccess") != null);
        // a turned screen drops the dialog, whose texts and button stayed with the old screen
        assertNull(controller.recreate().get().getSupportFragmentManager().findFragmentByTag("FindPasswordSuccess"));

        // Signing in with the new password reaches home; the old one gets the
        // wrong-account-or-password toast.
        assertEquals("luna://home", StandIn.signIn("lakeside", "lake2027").getDataString());
        StandIn.submitLogin(Robolectric.buildActivity(GuidanceActivity.class).setup().get(), "lakeside", "lake2026");
        StandIn.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgetAccAndPwdListsTheLoginsOfACheckedPhone() throws Exception {
        FindPassWordActivity find = forgot(1);
        type(find, R.id.code_edit, "13800000502");
        tap(find, R.id.code_btn);
        // In this flow the SMS code is typed into account_edit, the field that held the account
        // name in the reset flow.
        type(find, R.id.account_edit, smsCode("13800000502", 7));
        tap(find, R.id.commit_btn);

        ListView list = find.findViewById(R.id.account_list);
        StandIn.waitFor(() -> list.getAdapter() != null);
        // Once the adapter is set, idling the main looper runs pending UI work before the rows are
        // counted.
        ShadowLooper.idleMainLooper();
        ListAdapter logins = list.getAdapter();
        assertEquals(1, logins.getCount());
        assertEquals("lakeside_hq", ((AccInfo.Account) logins.getItem(0)).login);
        // The flipper stays on child 1, which holds the login list.
        assertEquals(1, step(find));
    }
}
