package com.dianping.luna;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dianping.holybase.debug.DebugUtils;
import com.dianping.holybase.debug.DomainInterceptor;
import com.dianping.holybase.debug.RequestInterceptor;
import com.dianping.luna.app.widget.tab.TabItemView;
import com.dianping.luna.dish.GuidanceActivity;
import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.modules.login.view.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the stand-in server for the start and the tests, and points the app at it the way a tester
 * would: the account SDK on its beta host reached through the device's HTTP proxy (set before the
 * app starts), the MAPI hosts through the debug panel's mock environment (set once the app runs).
 */
public final class StandIn {
    /**
     * Null until the first call to server(); after that it lives as long as the JVM, and the
     * synchronized method guards its creation.
     */
    private static StandInServer server;

    private StandIn() {
    }

    /** Starts the server once per JVM, before the app exists. */
    public static synchronized StandInServer server() throws IOException {
        if (server == null) {
            // The seed path is relative to the working directory the tests run in.
            server = StandInServer.start(new File("stubs/standin/seed.json"));
            // These are the system properties Java's URL connections read for an HTTP proxy, so
            // every later plain HTTP call in the JVM goes to the server.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            EPassportSDK.getInstance().setBetaEnv(true);
        }
        return server;
    }

    /** Switches the app's MAPI hosts to the mock environment, served by the stand-in server. */
    public static void useMockEnvironment() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        DebugUtils.setMockUrl(app, server().url());
        RequestInterceptor interceptor = DomainInterceptor.getInstance();
        interceptor.resetDomains();
        interceptor.switchDomain(RequestInterceptor.DomainType.MOCK);
    }

    /**
     * Logs a merchant in the way the app does, from the guide through the account SDK's login
     * screen, and answers the screen the guide then opens (home, or the shop choice).
     */
    public static Intent signIn(String login, String password) throws Exception {
        ActivityController<GuidanceActivity> controller = Robolectric.buildActivity(GuidanceActivity.class).setup();
        GuidanceActivity guide = controller.get();
        submitLogin(guide, login, password);
        // The login answer arrives from a background thread; peeking waits without consuming the
        // intent that is returned below.
        waitFor(() -> shadowOf(guide).peekNextStartedActivity() != null);
        if (guide.isFinishing()) {
            // the system destroys a screen that finished, which stops its receivers
            controller.pause().stop().destroy();
        }
        // Taking the intent here removes it, so later peek and get calls see only newer starts.
        return shadowOf(guide).getNextStartedActivity();
    }

    /** Taps the guide's login button, then types into the login screen and taps its button. */
    public static LoginActivity submitLogin(GuidanceActivity guide, String login, String password) {
        guide.findViewById(R.id.login).performClick();
        LoginActivity screen = launch(LoginActivity.class, shadowOf(guide).getNextStartedActivity());
        ((TextView) screen.findViewById(com.meituan.epassport.R.id.biz_tv_username)).setText(login);
        ((TextView) screen.findViewById(com.meituan.epassport.R.id.biz_tv_password)).setText(password);
        // Lets work posted while the screen came up and the text was set run before the click.
        ShadowLooper.idleMainLooper();
        screen.findViewById(com.meituan.epassport.R.id.biz_login_btn_account).performClick();
        return screen;
    }

    /** Runs the main looper, with real time for background work, until done answers true. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 600 rounds of 25 ms, about 15 s. done is checked before each sleep, so a
        // condition that is already true costs nothing. On timeout the method returns quietly, so
        // callers must assert the condition themselves.
        for (int i = 0; i < 600 && !done.call(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Launches the activity an intent started, as the system would. */
    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup drives the activity through create, start, resume and visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Taps the home screen's tab with the given title, once the tabs from the server show. */
    public static void openTab(Activity home, String title) throws Exception {
        View screen = home.getWindow().getDecorView();
        waitFor(() -> withText(screen, title) != null);
        View tab = withText(screen, title);
        // The match is usually a label inside the tab, so the loop climbs parents until it reaches
        // the TabItemView that handles the click.
        while (!(tab instanceof TabItemView)) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
    }

    /** The first view under root, shown, whose text is text. */
    public static View withText(View root, String text) {
        // contentEquals compares character content, so styled text still matches plain text.
        return find(root, view -> view instanceof TextView && text.contentEquals(((TextView) view).getText()));
    }

    /** The first view of the given type under root that is shown. */
    public static <T extends View> T find(View root, Class<T> type) {
        return type.cast(find(root, type::isInstance));
    }

    private static View find(View root, Predicate<View> wanted) {
        // Depth first, parent before children; a matching view that is not shown is passed over,
        // and its children are still searched.
        if (wanted.test(root) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Intent nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // An activity started from the application context is recorded on the application's shadow
        // rather than the activity's, so that shadow is the fallback.
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
