/*
 * Entry point for the periodic job that ServiceStarter schedules: each run calls
 * ServiceStarter.startBackgroundServices and returns false, which marks the work as finished at
 * once; onStopJob also returns false, so a stopped run is not retried.
 */
package com.dianping.luna.job;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class JobSchedulerService extends JobService {
    public static ChangeQuickRedirect patchRedirect;

    @Override
    public boolean onStartJob(JobParameters params) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{params}, this, patchRedirect, false, 2756)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{params}, this, patchRedirect, false, 2756);
        }
        ServiceStarter.startBackgroundServices(this);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
