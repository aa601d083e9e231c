/*
 * Drives a password login that the server answers with a captcha. The test submits the login and
 * waits for the fragment tagged "captcha" to show its image. It answers wrongly and expects a
 * fresh dialog and no started screen. It then answers the fresh dialog with the server's stored
 * answer and expects the home link. shownCaptcha and answer are the two steps of each round. The
 * right answer for a dialog is looked up by the captcha_token in that dialog's own arguments.
 */
package com.meituan.epassport.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.dish.GuidanceActivity;
import com.meituan.epassport.R;
import com.meituan.epassport.modules.login.view.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static com.meituan.epassport.Passport.accounts;
import static com.meituan.epassport.Passport.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaptchaDialogFragmentTest extends StandInTest {

    /** The captcha dialog the login screen shows, once its image has come. */
    private static CaptchaDialogFragment shownCaptcha(LoginActivity login, CaptchaDialogFragment before) throws Exception {
        StandIn.waitFor(() -> {
            CaptchaDialogFragment shown = (CaptchaDialogFragment) login.getSupportFragmentManager().findFragmentByTag("captcha");
            // Comparing identity with before makes the second wait hold only for a new fragment,
            // since the tag can still find the refused one. A null before accepts any dialog.
            // Requiring the image to be shown waits for the captcha to have arrived.
            return shown != null && shown != before && shown.getDialog() != null
                    && shown.getDialog().findViewById(R.id.captcha_image).isShown();
        });
        // Looked up again because the fragment found inside the lambda cannot be returned from it.
        return (CaptchaDialogFragment) login.getSupportFragmentManager().findFragmentByTag("captcha");
    }

    private static void answer(CaptchaDialogFragment captcha, String text) {
        ((EditText) captcha.getDialog().findViewById(R.id.captcha)).setText(text);
        ((AlertDialog) captcha.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive-button click sends the answer; idling lets its posted work run before the
        // next wait.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void captchaLoginRefusesAWrongAnswerAndLogsInWithTheRightOne() throws Exception {
        GuidanceActivity guide = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
        LoginActivity login = StandIn.submitLogin(guide, "lakeside_guard", "guard2026");

        CaptchaDialogFragment first = shownCaptcha(login, null);
        String shown = accounts().captchaAnswer(first.getArguments().getString("captcha_token"));
        // The wrong answer is derived from the right one so it always differs: "1111" when the
        // answer is "0000", otherwise "0000".
        answer(first, shown.equals("0000") ? "1111" : "0000");

        // refused: a new captcha, and no login
        CaptchaDialogFragment second = shownCaptcha(login, first);
        assertNotSame(first, second);
        // A null here also shows that nothing was consumed from the guide's queue, so
        // nextScreen(guide) below sees the later home intent.
        assertNull(shadowOf(guide).getNextStartedActivity());

        answer(second, accounts().captchaAnswer(second.getArguments().getString("captcha_token")));
        assertEquals("luna://home", nextScreen(guide).getDataString());
        // Either the login screen finishing or the dialog being removed counts as the captcha
        // having been closed.
        assertTrue(login.isFinishing() || !second.isAdded());
    }
}
