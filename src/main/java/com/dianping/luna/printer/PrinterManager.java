/*
 * Gives app code one entry point to the printer: each request becomes an Intent carrying an action
 * string and extras, sent to PrinterIntentService. Callbacks, queued print tasks, configuration
 * and connection state live on the shared PrinterSession. init must run first, because it stores
 * the Context used to build and start every Intent and puts the PrinterConfig on the session.
 * getState and isConnected only read the session's printerState.
 */
package com.dianping.luna.printer;

import android.content.Context;
import android.content.Intent;

import com.dianping.luna.printer.presenter.ConnectionCallback;
import com.dianping.luna.printer.presenter.PrintTask;
import com.dianping.luna.printer.presenter.PrinterConfig;
import com.dianping.luna.printer.presenter.PrinterIntentService;
import com.dianping.luna.printer.presenter.PrinterSession;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PrinterManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created eagerly when the class loads, so getInstance never returns null and the constructor
     * runs once.
     */
    private static PrinterManager instance = new PrinterManager();
    private Context context;

    public PrinterManager() {
        // Names the state-change action on the session as soon as the singleton exists, before any
        // connection work.
        PrinterSession.getInstance().actionName = "com.dianping.luna.print.state.changed";
    }

    public static PrinterManager getInstance() {
        return instance;
    }

    public void connect(String address, ConnectionCallback callback) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{address, callback}, this, changeQuickRedirect, false, 2641)) {
            PatchProxy.accessDispatchVoid(new Object[]{address, callback}, this, changeQuickRedirect, false, 2641);
        } else {
            // Manual connections are sent with is_auto set to false.
            connectAuto(address, callback, false);
        }
    }

    public void connectAuto(String address, ConnectionCallback callback, boolean fromBT) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{address, callback, new Boolean(fromBT)}, this, changeQuickRedirect, false, 2642)) {
            PatchProxy.accessDispatchVoid(new Object[]{address, callback, new Boolean(fromBT)}, this, changeQuickRedirect, false, 2642);
            return;
        }
        // A null or empty address, or a manager whose init has not run yet, makes the call a
        // silent no-op, and the callback is not stored.
        if (address != null && !address.isEmpty() && context != null) {
            Intent intent = new Intent(context, PrinterIntentService.class);
            intent.setAction("action_connect");
            intent.putExtra("mac_addr", address);
            intent.putExtra("is_auto", fromBT);
            // reconnect_time comes from the config set by init, so that config must be non-null by
            // now.
            intent.putExtra("reconnect_time", PrinterSession.getInstance().config.reconnectTimes);

            // The listener is stored on the session before the service starts so the service can
            // find it; a later connect overwrites an earlier pending listener.
            PrinterSession.getInstance().connectListener = callback;
            context.startService(intent);
        }
    }

    public void disconnect(ConnectionCallback callback) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{callback}, this, changeQuickRedirect, false, 2643)) {
            PatchProxy.accessDispatchVoid(new Object[]{callback}, this, changeQuickRedirect, false, 2643);
            return;
        }
        // Unlike connectAuto, this has no context check, so init must have run first.
        Intent intent = new Intent(context, PrinterIntentService.class);
        intent.setAction("action_disconnect");
        PrinterSession.getInstance().disconnectListener = callback;
        context.startService(intent);
    }

    public int getState() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2644)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2644)).intValue();
        }
        // Returns the raw state number from the session; isConnected treats 1 as connected.
        return PrinterSession.getInstance().printerState;
    }

    public boolean isConnected() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2645)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2645)).booleanValue();
        } else if (PrinterSession.getInstance().printerState == 1) {
            // state 1 means connected
            return true;
        } else {
            return false;
        }
    }

    public void init(Context ctx, PrinterConfig config) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{ctx, config}, this, changeQuickRedirect, false, 2646)) {
            PatchProxy.accessDispatchVoid(new Object[]{ctx, config}, this, changeQuickRedirect, false, 2646);
            return;
        }
        // Every later Intent is built and started with this context, and calling init again
        // replaces both the context and the config.
        this.context = ctx;
        PrinterSession.getInstance().config = config;
    }

    public void print(PrintTask task, int printRetryTime) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{task, new Integer(printRetryTime)}, this, changeQuickRedirect, false, 2647)) {
            PatchProxy.accessDispatchVoid(new Object[]{task, new Integer(printRetryTime)}, this, changeQuickRedirect, false, 2647);
            return;
        }
        Intent intent = new Intent(context, PrinterIntentService.class);
        intent.setAction("action_print");
        intent.putExtra("print_retry_time", printRetryTime);
        // The task is appended while holding the session's monitor and before startService, so it
        // is already queued when the service handles action_print; the retry count travels with
        // the Intent, not with the task.
        synchronized (PrinterSession.getInstance()) {
            PrinterSession.getInstance().printTasks.add(task);
        }
        context.startService(intent);
    }

    public void stopPrinterService() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2648)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2648);
            return;
        }
        Intent intent = new Intent(context, PrinterIntentService.class);
        // Stops the service by its component, whatever action it is handling.
        context.stopService(intent);
    }

    public void setMaxRetries(int maxRetries) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(maxRetries)}, this, changeQuickRedirect, false, 2649)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(maxRetries)}, this, changeQuickRedirect, false, 2649);
            return;
        }
        PrinterSession.getInstance().config.copies = maxRetries;
    }

    public void setRetryDelay(int retryDelay) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(retryDelay)}, this, changeQuickRedirect, false, 2650)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(retryDelay)}, this, changeQuickRedirect, false, 2650);
            return;
        }
        PrinterSession.getInstance().config.paperType = retryDelay;
    }
}
