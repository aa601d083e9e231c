/*
 * Checks two of the debug panel's network switches end to end. The delay switch is turned on in
 * one panel instance, which is then torn down. Its effect is measured on a request sent through a
 * second panel's MAPI test page, which must take at least 5000 ms. The error switch must make the
 * next request come back with the page's failure prefix. Both tests reuse DebugPanelActivityTest's
 * openPanel and send helpers. The After method zeroes the interceptor's offset and startTime so
 * later tests in the process start without them.
 */
package com.dianping.holybase.debug.config;

import com.dianping.holybase.R;
import com.dianping.holybase.debug.DomainInterceptor;
import com.dianping.holybase.debug.RequestInterceptor;
import com.dianping.holybase.debug.view.DebugPanelActivity;
import com.dianping.holybase.debug.view.DebugPanelActivityTest;
import com.dianping.holybase.util2.AppUrl;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;

/**
 * The debug panel's network switches, which the domain switch applies to each MAPI request.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestRewriterTest extends StandInTest {

    /**
     * The request both tests send; when it gets through to the server its answer contains
     * UnreadCount.
     */
    private static final String URL = "https://orders.example/orderdish/getalertmsg.odm";

    @After
    public void switchesOff() {
        // the switches live as long as the process, which the next test shares
        RequestInterceptor interceptor = DomainInterceptor.getInstance();
        interceptor.offset = 0;
        interceptor.startTime = 0;
    }

    @Test
    public void delayMakesTheNextRequestWaitFiveSeconds() throws Exception {
        StandIn.signIn("lakeside", "lake2026");
        // Built through a controller rather than StandIn.launch so the test can drive this
        // instance's lifecycle down to destroy.
        ActivityController<DebugPanelActivity> first = Robolectric.buildActivity(DebugPanelActivity.class,
                new AppUrl.IntentUrlBuilder("debugpanel").build()).setup();
        first.get().findViewById(R.id.debug_network_delay).performClick();
        // leaving the panel applies its switches
        first.pause().stop().destroy();

        // A second, fresh panel, so the request is sent after the first one was destroyed.
        DebugPanelActivity panel = StandIn.launch(DebugPanelActivity.class, new AppUrl.IntentUrlBuilder("debugpanel").build());
        // Timing starts before send, so the measured span also covers opening the MAPI test page;
        // the check below is only a lower bound.
        long start = System.currentTimeMillis();
        String answer = DebugPanelActivityTest.send(panel, URL);
        assertTrue(answer, answer.contains("UnreadCount"));
        assertTrue(System.currentTimeMillis() - start >= 5000);
    }

    @Test
    public void errorInjectionFailsTheRequest() throws Exception {
        // The switch takes effect without leaving the panel, unlike the delay switch above.
        DebugPanelActivity panel = DebugPanelActivityTest.openPanel();
        panel.findViewById(R.id.debug_force_network_error).performClick();
        String answer = DebugPanelActivityTest.send(panel, URL);
        assertTrue(answer, answer.startsWith("请求失败"));
    }
}
