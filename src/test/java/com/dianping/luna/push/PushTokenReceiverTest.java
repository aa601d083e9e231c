/*
 * Checks that the push token reaches the server once and together with the login. The test finds
 * the DPPushService intent the app started at launch and runs that service so it obtains a token.
 * It then counts the server's hits on the device-info path before and after sign-in.
 */
package com.dianping.luna.push;

import android.content.Intent;

import com.dianping.base.push.pushservice.PushController;
import com.dianping.base.push.pushservice.dp.DPPushService;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTokenReceiverTest extends StandInTest {

    /**
     * Server path whose hit count shows how many times the device info was reported.
     */
    private static final String NOTIFY = "/orderdish/deviceinfonotify.odm";

    @Test
    public void thePushTokenReachesTheServerOnceAndWithTheLogin() throws Exception {
        // the app started its push service at its start; the system creates it, and it gets a token
        Intent start = null;
        // The last DPPushService start intent is kept; start stays null if the app started no such
        // service.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (DPPushService.class.getName().equals(intent.getComponent().getClassName())) {
                start = intent;
            }
        }
        // The system would create and start the service itself; here create() and
        // startCommand(flags 0, start id 1) do it, and running the looper lets the token arrive.
        Robolectric.buildService(DPPushService.class, start).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        String token = PushController.getPushToken(RuntimeEnvironment.getApplication());
        assertFalse(token.isEmpty());
        // Hits from before sign-in are counted so that the check below counts only the reports the
        // login causes, e.g. before 2 must become 3.
        int before = StandIn.server().hits(NOTIFY);

        StandIn.signIn("lakeside", "lake2026");
        StandIn.waitFor(() -> StandIn.server().push.deviceTokens.containsValue(token));
        // After the token first appears, the extra wait lets any duplicate report arrive, so that
        // the assertion of exactly one more hit can catch it.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();

        assertTrue(StandIn.server().push.deviceTokens.containsValue(token));
        assertEquals(before + 1, StandIn.server().hits(NOTIFY));
        assertEquals(token, StandIn.server().accounts.pushTokens.get(501));
    }
}
