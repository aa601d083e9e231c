/*
 * Exercises the debug panel through its screens: how it opens from the settings toolbar, the
 * mock-address button, the statistics window, logout and the crash-report button. openPanel and
 * send are shared with other tests. openPanel signs in and launches the panel from its app URL.
 * send walks from the panel to its MAPI test page, submits a URL and waits until the page's
 * in-progress text is replaced, so network checks read what a tester would see. Each test relies
 * on StandInTest having pointed the MAPI hosts at the server first.
 */
package com.dianping.holybase.debug.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dianping.crashreport.CrashReporter;
import com.dianping.holybase.R;
import com.dianping.holybase.debug.view.window.DebugWindowManager;
import com.dianping.holybase.debug.view.window.DebugWindowService;
import com.dianping.holybase.util2.AppUrl;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.dish.SplashScreenActivity;
import com.dianping.luna.dish.main.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DebugPanelActivityTest extends StandInTest {

    @Test
    public void sixQuickTapsOnTheSettingsToolbarOpenThePanelFiveDoNot() throws Exception {
        // signIn returns the intent the guide started, which launch turns into the home screen.
        MainActivity main = StandIn.launch(MainActivity.class, StandIn.signIn("lakeside", "lake2026"));
        StandIn.openTab(main, "我的");
        // The taps go to the parent of toolbar_right, not to that view itself.
        View toolbar = (View) main.findViewById(com.dianping.luna.R.id.toolbar_right).getParent();
        // Drops the intents started while signing in and opening the tab, so the checks below see
        // only what the taps start.
        shadowOf(main).clearNextStartedActivities();

        tap(toolbar, 5);
        assertNull(shadowOf(main).getNextStartedActivity());
        // a pause breaks the chain
        Thread.sleep(600);
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        tap(toolbar, 6);
        Intent panel = shadowOf(main).getNextStartedActivity();
        // Resolving through the package manager proves the app URL maps to DebugPanelActivity in
        // the manifest, not merely that some intent went out.
        assertEquals("luna://debugpanel", panel.getDataString());
        assertEquals(DebugPanelActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(panel, 0).activityInfo.name);
    }

    @Test
    public void oneTapOnTheMockButtonSendsTheNextRequestToTheTypedAddress() throws Exception {
        DebugPanelActivity panel = openPanel();
        // the saved address is the stand-in's; a typed address where nothing answers takes over at once
        int port;
        // Port 0 makes the system pick a free loopback port; the try block closes the socket
        // before the address is typed, so the port is known and nothing listens on it.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        ((EditText) panel.findViewById(R.id.mock_url)).setText("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "/");
        panel.findViewById(R.id.gogo_mock).performClick();
        // Failing against the dead address shows that a single tap switched requests over.
        assertTrue(send(panel, "https://orders.example/orderdish/getalertmsg.odm").startsWith("请求失败"));

        ((EditText) panel.findViewById(R.id.mock_url)).setText(StandIn.server().url());
        panel.findViewById(R.id.gogo_mock).performClick();
        assertEquals("环境切换成功", ShadowToast.getTextOfLatestToast());
        String answer = send(panel, "https://orders.example/orderdish/getalertmsg.odm");
        assertTrue(answer, answer.contains("UnreadCount"));
    }

    @Test
    public void gaWindowShowsTheContentOfStatistics() throws Exception {
        // Overlay drawing is allowed so the panel starts its window service; the loop skips other
        // started services until it finds DebugWindowService's intent.
        ShadowSettings.setCanDrawOverlays(true);
        DebugPanelActivity panel = openPanel();
        Intent start;
        do {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!DebugWindowService.class.getName().equals(start.getComponent().getClassName()));
        // Robolectric records started services without running them, so the test creates and
        // starts this one from the captured intent.
        ServiceController<DebugWindowService> service = Robolectric.buildService(DebugWindowService.class, start)
                .create().startCommand(0, 1);

        panel.findViewById(R.id.debug_ga_window).performClick();
        // The action and the content extra are what the statistics window listens for; idling the
        // main looper delivers the broadcast before gaWindow is read.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.dianping.merchant.action.ADD_STATISTICS")
                .putExtra("content", "click order_take"));
        ShadowLooper.idleMainLooper();
        TextView text = DebugWindowManager.gaWindow.findViewById(R.id.gatextview);
        assertEquals("click order_take", text.getText().toString().trim());
        service.destroy();
    }

    @Test
    public void logoutLeavesTheNextStartOnTheGuide() throws Exception {
        DebugPanelActivity panel = openPanel();
        panel.findViewById(R.id.btn_login_out).performClick();

        // A fresh splash screen after logout; one second of looper time runs its delayed step,
        // which must lead to the guide rather than home.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("luna://guide", shadowOf(splash).getNextStartedActivity().getDataString());
    }

    @Test
    public void sendingBeforeAnyCrashOnlySaysThereIsNoReport() throws Exception {
        // a fresh install has no report (a crash in an earlier test of this process may have left one)
        CrashReporter.crashReportBackupFile.delete();
        DebugPanelActivity panel = openPanel();
        // The latest dialog is captured before the click, so assertSame proves the click opened no
        // new dialog.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        panel.findViewById(R.id.debug_send_crash).performClick();
        assertEquals("没有崩溃报告", ShadowToast.getTextOfLatestToast());
        assertSame("no send dialog", before, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Signs in and opens the panel as the settings toolbar does. */
    public static DebugPanelActivity openPanel() throws Exception {
        StandIn.signIn("lakeside", "lake2026");
        return StandIn.launch(DebugPanelActivity.class, new AppUrl.IntentUrlBuilder("debugpanel").build());
    }

    /** Sends url from the panel's MAPI test page and answers what the page shows. */
    public static String send(DebugPanelActivity panel, String url) throws Exception {
        // The button may start other activities first; the loop drops intents until one names
        // TestMapiActivity, treating an intent without a component as no match.
        panel.findViewById(R.id.btn_open_url).performClick();
        Intent open = shadowOf(panel).getNextStartedActivity();
        while (!TestMapiActivity.class.getName().equals(open.getComponent() == null ? null : open.getComponent().getClassName())) {
            open = shadowOf(panel).getNextStartedActivity();
        }
        TestMapiActivity page = StandIn.launch(TestMapiActivity.class, open);
        ((EditText) page.findViewById(R.id.test_mapi_url)).setText(url);
        page.findViewById(R.id.test_mapi_send).performClick();
        TextView result = page.findViewById(R.id.test_mapi_result);
        // Any text other than the in-progress one ends the wait, whether success or failure;
        // waitFor gives up after about 15 s without throwing, and then the in-progress text itself
        // is returned.
        StandIn.waitFor(() -> !"请求中…".equals(result.getText().toString()));
        return result.getText().toString();
    }

    /**
     * Clicks follow one another with no delay, so they always count as quick taps.
     */
    private static void tap(View view, int times) {
        for (int i = 0; i < times; i++) {
            view.performClick();
        }
    }
}
