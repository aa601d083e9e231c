/*
 * Runs the order sync service the way the system would, because Robolectric only records
 * startService. start() finds the recorded intent and builds the service from it. next() moves the
 * clock by one refresh interval, and waitForReceipt polls the printer session's task list. start
 * must be called first, after the app has started the service, and next relies on the interval the
 * server has already set.
 */
package com.dianping.luna.dish.order.presenter;

import android.content.Intent;

import com.dianping.luna.StandIn;
import com.dianping.luna.dish.order.presenter.print.OrderReceiptPrinter;
import com.dianping.luna.printer.presenter.PrintTask;
import com.dianping.luna.printer.presenter.PrinterSession;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The order sync service the app starts at login, run as the system would run it (Robolectric
 * only records the start): each auto refresh comes when its interval has passed.
 */
public final class OrderSync {

    private OrderSync() {
    }

    /** Starts the sync service from the app's start of it: the first auto refresh goes out. */
    public static void start() {
        for (Intent started : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (OrderSyncService.class.getName().equals(started.getComponent().getClassName())) {
                // startCommand(0, 1) passes no flags and start id 1, as for a first start. The
                // idle after it runs the first auto refresh posted on the main looper.
                Robolectric.buildService(OrderSyncService.class, started).create().startCommand(0, 1);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Reached when no recorded start names the service, meaning the login never started it.
        throw new AssertionError("the app started no order sync");
    }

    /** Lets the interval the stand-in server sets (30 s) pass: the next auto refresh goes out. */
    public static void next() {
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
    }

    /** Waits until an auto refresh has queued the order's receipt for the printer. */
    public static void waitForReceipt(String orderViewId) throws Exception {
        StandIn.waitFor(() -> {
            // Reads the task list while holding the session's monitor, so the scan never runs
            // while code holding that same lock changes the list.
            synchronized (PrinterSession.getInstance()) {
                for (PrintTask task : PrinterSession.getInstance().printTasks) {
                    if (task instanceof OrderReceiptPrinter && orderViewId.equals(((OrderReceiptPrinter) task).getOrderViewId())) {
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
