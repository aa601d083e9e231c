/*
 * Checks that the heartbeat service calls the server once as soon as it is started, and again
 * after one minute of main-looper time. Robolectric only records the service start made by
 * sign-in, so the test builds and starts the service from that recorded intent itself.
 */
package com.dianping.luna.heartbeat;

import android.content.Intent;

import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatServiceTest extends StandInTest {

    private static final String BEAT = "/orderdish/heartbeat.odm";

    @Test
    public void beatsAtStartAndEveryMinute() throws Exception {
        StandIn.signIn("lakeside", "lake2026");
        // before is taken after sign-in, so hits made while signing in do not count.
        int before = StandIn.server().hits(BEAT);
        // the login started the heartbeat; the system creates it
        Intent start = null;
        // If several heartbeat starts were recorded, the last one is used.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (HeartBeatService.class.getName().equals(intent.getComponent().getClassName())) {
                start = intent;
            }
        }
        Robolectric.buildService(HeartBeatService.class, start).create().startCommand(0, 1);
        StandIn.waitFor(() -> StandIn.server().hits(BEAT) == before + 1);
        assertEquals(before + 1, StandIn.server().hits(BEAT));

        // Advancing 59 seconds must bring no beat; the short sleep gives any background request
        // time to arrive before the count is checked. One more second then reaches 60 seconds and
        // the second beat.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        Thread.sleep(500);
        assertEquals(before + 1, StandIn.server().hits(BEAT));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        StandIn.waitFor(() -> StandIn.server().hits(BEAT) == before + 2);
        assertEquals(before + 2, StandIn.server().hits(BEAT));
    }
}
