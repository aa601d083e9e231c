/*
 * Sends BOOT_COMPLETED and checks what the app starts. After a sign-in, the heartbeat and order
 * sync services start, and a pending job with ServiceStarter.JOB_ID targets JobSchedulerService.
 * With no sign-in, neither service starts. Recorded service starts are cleared first, so only the
 * broadcast's effects are seen.
 */
package com.dianping.luna.job;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.dish.order.presenter.OrderSyncService;
import com.dianping.luna.heartbeat.HeartBeatService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RebootBroadcastReceiverTest extends StandInTest {

    @Test
    public void afterBootASignedInDeviceStartsHeartbeatAndOrderSync() throws Exception {
        StandIn.signIn("lakeside", "lake2026");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Sign-in itself starts these services; clearing them means the asserts below see only the
        // starts caused by the boot broadcast.
        app.clearStartedServices();
        JobScheduler jobs = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Cancelling all jobs means the pending-job check can pass only if the boot path scheduled
        // the job again.
        jobs.cancelAll();

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is delivered on the main looper, so idling it runs the receiver before the
        // checks.
        ShadowLooper.idleMainLooper();

        List<String> started = startedServices(app);
        assertTrue(started.contains(HeartBeatService.class.getName()));
        assertTrue(started.contains(OrderSyncService.class.getName()));
        // and the job that restarts them when they stop
        assertEquals(JobSchedulerService.class.getName(), jobs.getPendingJob(ServiceStarter.JOB_ID).getService().getClassName());
    }

    @Test
    public void afterBootASignedOutDeviceStartsNothing() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.clearStartedServices();

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();

        List<String> started = startedServices(app);
        // Both services must be absent for the test to pass.
        assertTrue(!started.contains(HeartBeatService.class.getName()) && !started.contains(OrderSyncService.class.getName()));
    }

    private static List<String> startedServices(ShadowApplication app) {
        List<String> names = new ArrayList<String>();
        for (Intent intent : app.getAllStartedServices()) {
            // Only component class names are compared, so extras on the intents do not matter.
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }
}
