package com.dianping.luna.job;

import android.app.ActivityManager;
import android.content.Context;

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

/**
 * Starts the heartbeat and printer services only when each is not already running, so repeated
 * triggers from boot and jobs stay harmless.
 */
public class ServiceStarter {

    public static ChangeQuickRedirect patchRedirect;

    /**
     * Settings are read after init, so the stored print count applies to the printer set up here.
     */
    private static void initPrinter(Context context) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{context}, null, patchRedirect, true, 2753)) {
            PatchProxy.accessDispatchVoid(new Object[]{context}, null, patchRedirect, true, 2753);
            return;
        }

        PrinterManager.getInstance().init(context, new PrinterConfig());
        PrinterManager.getInstance().setMaxRetries(PrintSettings.getPrintCount(context));
    }

    public static void startBackgroundServices(Context context) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{context}, null, patchRedirect, true, 2754)) {
            PatchProxy.accessDispatchVoid(new Object[]{context}, null, patchRedirect, true, 2754);
            return;
        }
        // Without an account token nothing is started.
        if (TextUtils.isEmpty(ServiceLocator.getInstance().getAccountService().getToken())) {
            return;
        }
        if (!isServiceRunning(HeartBeatService.class)) {
            HeartBeatService.start(context);
        }

        if (!isServiceRunning(PrinterIntentService.class)) {
            initPrinter(context);
        }

        if (!isServiceRunning(OrderSyncService.class)) {
            OrderSyncService.stopSelfNow();
        }
    }

    /**
     * Matches by fully qualified class name. Since Android 8.0, getRunningServices lists only the
     * caller's own services, which is all this check needs.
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
