/*
 * Starts the app's background work (heartbeat, printer setup and order sync), each only when its
 * service is not already running, and keeps a persisted periodic job that repeats the start later.
 * JobSchedulerService and the boot receiver both call startBackgroundServices, so it may run many
 * times and relies on the running-service checks to avoid duplicates. All methods except
 * scheduleRestartJob first hand the call to an installed patch when patchRedirect reports one, and
 * then skip their own body.
 */
package com.dianping.luna.job;

import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.dianping.holy.framework.services.ServiceLocator;
import com.dianping.holybase.app.HolyApplication;
import com.dianping.luna.app.utils.PrintSettings;
import com.dianping.luna.app.utils.TextUtils;
import com.dianping.luna.dish.order.presenter.OrderSyncService;
import com.dianping.luna.heartbeat.HeartBeatService;
import com.dianping.luna.printer.PrinterManager;
import com.dianping.luna.printer.presenter.PrinterConfig;
import com.dianping.luna.printer.presenter.PrinterIntentService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ServiceStarter {

    public static ChangeQuickRedirect patchRedirect;
    /** the job's id; the push package's wake-up job has 101 */
    public static final int JOB_ID = 100;

    /**
     * Settings are read after init, so the stored print count and paper type apply to the printer
     * set up here.
     */
    private static void initPrinter(Context context) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{context}, null, patchRedirect, true, 2753)) {
            PatchProxy.accessDispatchVoid(new Object[]{context}, null, patchRedirect, true, 2753);
            return;
        }

        PrinterManager.getInstance().init(context, new PrinterConfig());
        PrinterManager.getInstance().setMaxRetries(PrintSettings.getPrintCount(context));
        PrinterManager.getInstance().setRetryDelay(PrintSettings.getPrinterType(context));
    }

    public static void startBackgroundServices(Context context) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{context}, null, patchRedirect, true, 2754)) {
            PatchProxy.accessDispatchVoid(new Object[]{context}, null, patchRedirect, true, 2754);
            return;
        }
        // Without an account token nothing is scheduled or started, so a logged-out device neither
        // restarts services nor renews the job.
        if (TextUtils.isEmpty(ServiceLocator.getInstance().getAccountService().getToken())) {
            return;
        }
        scheduleRestartJob(context);
        if (!isServiceRunning(HeartBeatService.class)) {
            HeartBeatService.start(context);
        }

        // The printer is set up only when PrinterIntentService is not listed as running; the check
        // is on that service's class, not on any PrinterManager state.
        if (!isServiceRunning(PrinterIntentService.class)) {
            initPrinter(context);
        }

        if (!isServiceRunning(OrderSyncService.class)) {
            OrderSyncService.runSync();
        }
    }

    /**
     * JobSchedulerService comes back every 15 minutes (the shortest period the system allows), also
     * after a reboot, and starts again whatever of these services has stopped. Scheduling it again
     * replaces the job.
     */
    private static void scheduleRestartJob(Context context) {
        // JobScheduler exists from API 21 on; on older devices no job is scheduled, and only the
        // boot and start broadcasts trigger restarts.
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, JobSchedulerService.class))
                .setPeriodic(15 * 60 * 1000L)
                .setPersisted(true)
                .build();
        // When getSystemService returns null, the job is skipped without any error.
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            scheduler.schedule(job);
        }
    }

    /**
     * Matches by fully qualified class name against every entry the ActivityManager returns
     * (Integer.MAX_VALUE sets no limit); it uses the application context, so callers pass no
     * context.
     */
    public static boolean isServiceRunning(Class<?> serviceClass) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{serviceClass}, null, patchRedirect, true, 2755)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{serviceClass}, null, patchRedirect, true, 2755);
        }
        ActivityManager manager = (ActivityManager) HolyApplication.instance().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
