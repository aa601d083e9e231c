/*
 * Runs bindPhone twice for an account that already has a phone. Each time, RebindPhoneActivity
 * first shows and checks the current phone by SMS, then flips to a second page for the new phone
 * and binds it on commit. The second round asks for a phone that lakeside_hq already holds, so the
 * screen shows the dialog tagged resumeDialog. Confirming it moves the phone to lakeside and
 * leaves lakeside_hq with none. The test must set host before bindPhone(String) reads it.
 */
package com.meituan.epassport.modules.bindphone.view;

import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dianping.holybase.util2.AppUrl;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.dish.setting.view.AccountActivity;
import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.R;
import com.meituan.epassport.dialog.BindResumeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static com.meituan.epassport.Passport.accounts;
import static com.meituan.epassport.Passport.nextScreen;
import static com.meituan.epassport.Passport.smsCode;
import static com.meituan.epassport.Passport.tap;
import static com.meituan.epassport.Passport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RebindPhoneActivityTest extends StandInTest {

    /**
     * The signed-in account screen: the activity handed to the SDK and whose next started intent
     * becomes the rebind screen.
     */
    private AccountActivity host;

    /** bindPhone for the signed-in account: the rebind screen, its current phone checked by a code. */
    private RebindPhoneActivity bindPhone(String currentPhone) throws Exception {
        EPassportSDK.getInstance().bindPhone(host);
        RebindPhoneActivity rebind = StandIn.launch(RebindPhoneActivity.class, nextScreen(host));
        // The current phone must appear with the "+86 " prefix; a different display format fails
        // this check.
        assertEquals("+86 " + currentPhone, ((TextView) rebind.findViewById(R.id.old_phone_edit)).getText().toString());
        tap(rebind, R.id.old_captcha_btn);
        type(rebind, R.id.old_msg_edit, smsCode(currentPhone, 6));
        tap(rebind, R.id.commit_btn);
        // Child 1 of mFlipper is the new-phone page. newPhone types into views there, so it may
        // only run after this wait.
        StandIn.waitFor(() -> ((ViewFlipper) rebind.findViewById(R.id.mFlipper)).getDisplayedChild() == 1);
        return rebind;
    }

    /**
     * Does not wait after commit: the first round waits for finishing, and the second waits for
     * the resumeDialog the server's conflict brings.
     */
    private static void newPhone(RebindPhoneActivity rebind, String phone) throws Exception {
        type(rebind, R.id.new_phone_edit, phone);
        tap(rebind, R.id.new_captcha_btn);
        type(rebind, R.id.new_msg_edit, smsCode(phone, 6));
        tap(rebind, R.id.commit_btn);
    }

    @Test
    public void bindPhoneBindsRebindsAndForcesAPhoneAnotherAccountHolds() throws Exception {
        StandIn.signIn("lakeside", "lake2026");
        host = StandIn.launch(AccountActivity.class, new AppUrl.IntentUrlBuilder("shopaccount").build());

        RebindPhoneActivity first = bindPhone("13800000501");
        newPhone(first, "13900000777");
        // The first round's phone belongs to no other account, so the screen simply finishes.
        StandIn.waitFor(first::isFinishing);

        // again: the phone just bound is the one to check, then lakeside_hq's phone is asked for
        RebindPhoneActivity second = bindPhone("13900000777");
        newPhone(second, "13800000502");
        StandIn.waitFor(() -> second.getSupportFragmentManager().findFragmentByTag("resumeDialog") != null);
        // Idling after the fragment is found lets its view be created before getView is read.
        ShadowLooper.idleMainLooper();
        BindResumeDialog taken = (BindResumeDialog) second.getSupportFragmentManager().findFragmentByTag("resumeDialog");
        // The dialog's text must name the account that currently holds the phone.
        assertTrue(((TextView) taken.getView().findViewById(R.id.content)).getText().toString().contains("lakeside_hq"));
        // The right button confirms taking the phone over; the screen then finishes as in the
        // first round.
        taken.getRightBtn().performClick();
        StandIn.waitFor(second::isFinishing);

        assertEquals("13800000502", accounts().account("lakeside").phone);
        // The phone leaves lakeside_hq rather than being shared by two accounts.
        assertNull(accounts().account("lakeside_hq").phone);
    }
}
