/*
 * Schedules a persistent periodic job on API 21 and later. Each run starts the push service with
 * JobScheduler as the reason and finishes at once.
 */
package com.dianping.base.push.pushservice;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

@TargetApi(21)
public class PushWakeUpJob extends JobService {
    private static final String logTag = PushWakeUpJob.class.getSimpleName();

    public static void scheduleWakeUp(Context context) {
        try {
            // Fixed job id 101, so rescheduling replaces the earlier job instead of adding
            // another.
            JobInfo.Builder builder = new JobInfo.Builder(101, new ComponentName(context.getApplicationContext(), PushWakeUpJob.class));
            // Requests a 30-second period, but Android enforces a minimum period on newer
            // releases, so actual runs can be far apart.
            builder.setPeriodic(30000);
            // Keeping the job across reboots requires the RECEIVE_BOOT_COMPLETED permission.
            // Without it, build or schedule throws, and the catch below only prints it.
            builder.setPersisted(true);
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (scheduler != null) {
                int ret = scheduler.schedule(builder.build());
                // schedule returns 0 on failure and a positive result on success.
                if (ret <= 0) {
                    PushLogger.error(logTag, "schedule PushWakeUpJob failed, code: " + ret);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        PushLogger.info(logTag, "onStartJob");
        PushController.startPushService(getApplicationContext(), "JobScheduler");
        // Returning false tells the scheduler the work is already done, so jobFinished is never
        // needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false means a stopped run is not rescheduled, and the next period still fires.
        return false;
    }
}
