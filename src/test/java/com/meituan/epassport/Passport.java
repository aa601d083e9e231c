/*
 * Static helpers that drive the account SDK's screens under Robolectric. openLogin turns a guide
 * activity into a launched LoginActivity. type and tap change one view and then drain the main
 * looper, so the screen's reactions have run before the test goes on. nextScreen returns the next
 * intent started either by an activity or by the application. smsCode reads a code from
 * StandIn.server().accounts once one has been recorded. Tests usually open or launch a screen
 * first, then alternate type and tap with nextScreen or smsCode.
 */
package com.meituan.epassport;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dianping.luna.R;
import com.dianping.luna.StandIn;
import com.dianping.luna.dish.GuidanceActivity;
import com.meituan.epassport.modules.login.view.LoginActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.Accounts;

import static org.robolectric.Shadows.shadowOf;

/** What the account SDK's tests share: its login screen, typing, and the codes the server sent. */
public final class Passport {

    /**
     * Only static helpers live here, so no instance is ever made.
     */
    private Passport() {
    }

    /** Taps the guide's login button and opens the SDK's login screen it asks for. */
    public static LoginActivity openLogin(GuidanceActivity guide) {
        guide.findViewById(R.id.login).performClick();
        // getNextStartedActivity removes the intent from the guide's queue. A later
        // nextScreen(guide) therefore sees what the login itself starts, not this login-screen
        // intent.
        return StandIn.launch(LoginActivity.class, shadowOf(guide).getNextStartedActivity());
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
        // Runs the tasks already queued on the main looper, such as text watchers posting work,
        // before the caller's next step.
        ShadowLooper.idleMainLooper();
    }

    public static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Without this idle, work the click posted would still be pending when the test reads the
        // screen or waits on the server.
        ShadowLooper.idleMainLooper();
    }

    /** The screen an activity (or the SDK, from the application) starts next. */
    public static Intent nextScreen(Activity activity) throws Exception {
        // The condition only peeks, so it never removes the intent it is waiting for. Either the
        // activity or the application may be the one that started it.
        StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The activity's own queue wins. The application's intent is taken only when the activity
        // has none; if both have one, the application's stays queued.
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static Accounts accounts() throws Exception {
        return StandIn.server().accounts;
    }

    /** The SMS code the server sent to the phone for the event, once it has sent one. */
    public static String smsCode(String phone, int event) throws Exception {
        // The lookup inside the condition only tests for non-null; the value is then read once
        // more to return it.
        StandIn.waitFor(() -> accounts().smsCode(phone, event) != null);
        return accounts().smsCode(phone, event);
    }

    /** A six-digit code that is not code. */
    public static String otherThan(String code) {
        // The result always differs from the input: "123456" gives "654321", and any other code,
        // such as "777777", gives "123456". A null code throws.
        return code.equals("123456") ? "654321" : "123456";
    }
}
