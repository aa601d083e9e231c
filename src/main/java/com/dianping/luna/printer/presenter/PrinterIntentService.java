/*
 * Runs a Bluetooth printer connection as a started service whose connect, disconnect, print and
 * keep-alive intents are handled one at a time on WorkService's worker thread.
 * BluetoothPrinterService reports connection events to printerListener, which records a state code
 * and posts stateRunnable to handler2. That runnable copies the state into the PrinterManager
 * singleton, calls its callbacks, sends local broadcasts, and starts reconnects or keep-alive
 * alarms. Print intents take tasks from PrinterManager.printTasks and print each copy with
 * retries, and continuePrinting queues the next print intent. initService must run first, because
 * it creates the printer, the handler and the alarm intent.
 */
package com.dianping.luna.printer.presenter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.dianping.luna.dish.order.presenter.print.OrderReceiptPrinter;
import com.dianping.luna.log.LogHelper;
import com.dianping.luna.printer.core.BluetoothPrinterService;
import com.dianping.luna.printer.core.CharSizeListener;

public class PrinterIntentService extends WorkService {
    /**
     * Created in initService with printerListener, so every event from this printer comes back
     * through that listener.
     */
    private BluetoothPrinterService printer;

    /**
     * Codes stored in state, copied into PrinterManager.printerState and sent as the broadcast
     * "state" extra; handleConnect also compares PrinterStatus's state against them.
     */
    private static final int PRINTER_STATE_DISCONNECTED = 0;
    private static final int PRINTER_STATE_CONNECTED = 1;
    private static final int PRINTER_STATE_CONNECTING = 2;
    private static final int PRINTER_STATE_CONNECT_FAILED = 3;
    private static final int PRINTER_STATE_READY = 4;
    private static final int PRINTER_STATE_CLOSED = 5;
    /**
     * Codes 6 and 7 come only from onConnectChanged; stateRunnable turns them into
     * progressListener calls with the current copy index and count.
     */
    private static final int PRINTER_STATE_NORMAL_CHAR = 6;
    private static final int PRINTER_STATE_ENLARGED_CHAR = 7;
    /**
     * onHandleIntent dispatches on these; requestConnect and continuePrinting send ACTION_CONNECT
     * and ACTION_PRINT to this same service, and keepAliveIntent carries ACTION_KEEP_ALIVE.
     */
    private static final String ACTION_CONNECT = "action_connect";
    private static final String ACTION_DISCONNECT = "action_disconnect";
    private static final String ACTION_PRINT = "action_print";
    private static final String ACTION_KEEP_ALIVE = "action_keep_alive";

    /**
     * Bound to the looper of the thread that runs initService, which Service.onCreate runs on the
     * main thread, so stateRunnable and reconnectRunnable run there rather than on the worker
     * thread.
     */
    private Handler handler2 = null;
    /**
     * disconnect moves this into lastMacAddress and sets it to null, so later disconnect reports
     * use the old address.
     */
    private String macAddress;
    private String lastMacAddress;
    /**
     * copyIndex and copyCount track handlePrint's copy loop and are read by stateRunnable and
     * continuePrinting; copyCount holds the static printerType (0 by default) until handlePrint
     * sets it from config.copies.
     */
    private int copyIndex = 0;
    private int copyCount = PrinterConfig.printerType;
    private CharSizeListener progressListener;
    /**
     * Immediate retries left for onConnectFailed, reset by each connect intent.
     */
    private int reconnectCount = 0;
    private boolean autoReconnect = true;
    /**
     * False only after an explicit disconnect or onDestroy; decides whether a DISCONNECTED state
     * triggers a reconnect or is reported to disconnectListener, and is set back to true
     * afterwards.
     */
    private boolean autoMode = true;
    /**
     * Limits a run of failed connects to one disconnected broadcast; cleared on a successful
     * connect, on disconnect, in removeCallbacks, and when requestConnect finds a connect already
     * under way.
     */
    private boolean stateNotified = false;
    /**
     * stateRunnable reads this field when it runs instead of receiving a copy, so it reports the
     * most recently posted code.
     */
    private int state = PRINTER_STATE_DISCONNECTED;
    /**
     * With "print_retry_time" 0, the retry loop body runs once; the counter ends at -1 after a
     * break or at -2 after falling through. onConnectChanged checks its sign.
     */
    private int printRetryCount = 0;
    private final BluetoothPrinterService.ConnectionListener printerListener = new BluetoothPrinterService.ConnectionListener() {
        @Override
        public void onConnecting() {
            postState(PRINTER_STATE_CONNECTING);
        }

        @Override
        public void onConnected() {
            postState(PRINTER_STATE_CONNECTED);
        }

        @Override
        public void onConnectFailed() {
            // With reconnectCount 3 and autoReconnect true, up to three more connects are started
            // here, each after sleeping retryDelay (1000 ms by default) on the calling thread.
            // CONNECT_FAILED is posted only once the count reaches 0.
            if (reconnectCount > 0 && autoReconnect) {
                reconnectCount--;
                sleepMillis(PrinterManager.getInstance().config.retryDelay);

                // If disconnect has already cleared macAddress, this falls through and reports the
                // failure instead of reconnecting.
                if (printer != null && macAddress != null) {
                    printer.connect(macAddress);
                    return;
                }
            }
            postState(PRINTER_STATE_CONNECT_FAILED);
        }

        @Override
        public void onDisconnected() {
            postState(PRINTER_STATE_DISCONNECTED);
        }

        @Override
        public void onReady() {
            postState(PRINTER_STATE_READY);
        }

        @Override
        public void onClosed() {
            postState(PRINTER_STATE_CLOSED);
        }

        @Override
        public void onConnectChanged(boolean connected) {
            // True posts NORMAL_CHAR; false posts ENLARGED_CHAR only when printRetryCount is
            // negative, otherwise nothing. continuePrinting runs in every case and sleeps for
            // printDelay first.
            if (connected)
                postState(PRINTER_STATE_NORMAL_CHAR);
            else if(printRetryCount < 0)
                postState(PRINTER_STATE_ENLARGED_CHAR);

            continuePrinting();
        }
    };

    private Runnable stateRunnable = new Runnable() {
        @Override
        public void run() {
            // Broadcast on PrinterManager's actionName with state, mac and auto extras; only some
            // branches below send it.
            Intent intent = new Intent();
            intent.setAction(PrinterManager.getInstance().actionName);
            int state = PrinterIntentService.this.state;
            intent.putExtra("state", state);
            intent.putExtra("mac", macAddress);
            intent.putExtra("auto", autoReconnect);

            switch (state) {
                // A failed connect is reported to PrinterManager as DISCONNECTED. Only the first
                // failure in a run is broadcast, with state overridden to DISCONNECTED. With
                // autoReconnect, every failure schedules another attempt.
                case PRINTER_STATE_CONNECT_FAILED:
                    PrinterManager.getInstance().printerState = PRINTER_STATE_DISCONNECTED;
                    if (PrinterManager.getInstance().connectListener != null) PrinterManager.getInstance().connectListener.onFailed(macAddress, "");
                    PrinterManager.getInstance().printerState = PRINTER_STATE_DISCONNECTED;
                    if (autoReconnect) {
                        if (!stateNotified) {
                            stateNotified = true;
                            intent.putExtra("state", PRINTER_STATE_DISCONNECTED);
                            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
                        }
                        scheduleReconnect();
                    }
                    break;
                // In autoMode a drop starts a reconnect with config.reconnectTimes retries. After
                // an explicit disconnect, autoMode is restored, disconnectListener gets
                // lastMacAddress, pending tasks are dropped and the state is broadcast.
                case PRINTER_STATE_DISCONNECTED:
                    PrinterManager.getInstance().printerState = state;
                    cancelAlarm();

                    if (autoMode) {
                        requestConnect(PrinterManager.getInstance().config.reconnectTimes);
                    } else {
                        autoMode = true;
                        if (PrinterManager.getInstance().disconnectListener != null) PrinterManager.getInstance().disconnectListener.onDisconnected(lastMacAddress);
                        if (PrinterManager.getInstance().printTasks != null) {
                            synchronized (PrinterManager.getInstance()) {
                                PrinterManager.getInstance().printTasks.clear();
                            }
                        }

                        // autoMode was set to true just above, so the "auto" extra is replaced
                        // with true.
                        intent.putExtra("auto", autoMode);
                        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
                    }
                    break;
                // ConnectionCallback.onDisconnected doubles as the connect-complete callback.
                // Connecting also starts the keep-alive alarm chain.
                case PRINTER_STATE_CONNECTED:
                    PrinterManager.getInstance().printerState = state;
                    stateNotified = false;
                    if (PrinterManager.getInstance().connectListener != null) PrinterManager.getInstance().connectListener.onDisconnected(macAddress);
                    LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
                    scheduleAlarm();
                    break;
                case PRINTER_STATE_CONNECTING:
                    PrinterManager.getInstance().printerState = state;
                    LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
                    break;
                // READY is handled as a failed connection: the alarm is cancelled,
                // disconnectListener.onFailed is called with lastMacAddress, and queued tasks are
                // dropped.
                case PRINTER_STATE_READY:
                    PrinterManager.getInstance().printerState = PRINTER_STATE_DISCONNECTED;
                    cancelAlarm();
                    PrinterManager.getInstance().printerState = PRINTER_STATE_DISCONNECTED;
                    if (PrinterManager.getInstance().disconnectListener != null) PrinterManager.getInstance().disconnectListener.onFailed(lastMacAddress, "");

                    if (!autoMode) {
                        autoMode = true;
                    }

                    if (PrinterManager.getInstance().printTasks != null) {
                        PrinterManager.getInstance().printTasks.clear();
                    }

                    break;
                case PRINTER_STATE_NORMAL_CHAR:
                    if (progressListener != null) progressListener.setLineSpacing(copyIndex, copyCount);
                    break;
                case PRINTER_STATE_ENLARGED_CHAR:
                    if (progressListener != null) progressListener.setCharSize(copyIndex, copyCount);
                    break;
            }
        }
    };

    /**
     * Passes the static printerType as the retry count; with the default 0, the scheduled attempt
     * gets no immediate retries in onConnectFailed.
     */
    private Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            requestConnect(PrinterConfig.printerType);
        }
    };

    /**
     * Runs reconnectRunnable after reconnectDelay, 60000 ms by default; does nothing before
     * initService has created handler2.
     */
    private void scheduleReconnect() {
        if (handler2 != null) {
            handler2.postDelayed(reconnectRunnable, PrinterManager.getInstance().config.reconnectDelay);
        }
    }

    /**
     * Needs handler2 to be non-null, so it can only follow initService.
     */
    private void postState(int state) {
        this.state = state;
        handler2.post(stateRunnable);
    }

    /**
     * Does nothing if a connect is already under way or done. Otherwise it sends an automatic
     * connect intent and clears connectListener, so an automatic reconnect calls no connect
     * callback.
     */
    private void requestConnect (int reconnectTime)
    {
        if (state != PRINTER_STATE_CONNECTING && state != PRINTER_STATE_CONNECTED) {
            Intent intent = new Intent(getBaseContext(), PrinterIntentService.class);
            intent.setAction(ACTION_CONNECT);
            intent.putExtra("mac_addr", macAddress);
            intent.putExtra("is_auto", true);
            intent.putExtra("reconnect_time", reconnectTime);

            PrinterManager.getInstance().connectListener = null;
            getBaseContext().startService(intent);
        } else {
            stateNotified = false;
        }
    }

    /**
     * Sleeps printDelay (3000 ms by default), then queues another print if tasks remain and the
     * current copy is the last one. For example, with copies 2 and copyIndex 1, 1+1 == 2 queues
     * it.
     */
    private void continuePrinting() {
        sleepMillis(PrinterManager.getInstance().config.printDelay);

        if (copyIndex + 1 == copyCount) {
            if (PrinterManager.getInstance().printTasks.size() > 0) {
                Intent intent = new Intent(getBaseContext(), PrinterIntentService.class);
                intent.setAction(ACTION_PRINT);
                getBaseContext().startService(intent);
            }
        }
    }

    /**
     * The interrupt is printed and not restored, so the caller carries on as if the full delay had
     * passed.
     */
    private void sleepMillis(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Android creates services through a public no-argument constructor.
     */
    public PrinterIntentService() {
        super("PrinterIntentService");
    }

    public PrinterIntentService(String name) {
        super(name);
    }

    /**
     * super.onCreate starts the worker thread first, then initService sets up the printer and
     * handler on the main thread.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        initService();
    }

    private PendingIntent keepAliveIntent;
    private AlarmManager alarmManager;

    /**
     * Applies the paper config and builds the keep-alive intent that starts this same class with
     * ACTION_KEEP_ALIVE.
     */
    public void initService() {
        printer = new BluetoothPrinterService(printerListener);
        handler2 = new Handler(Looper.myLooper());
        applyPrinterConfig(PrinterManager.getInstance().config);

        alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), this.getClass());
        intent.setAction(ACTION_KEEP_ALIVE);
        // scheduleAlarm and cancelAlarm both use this one PendingIntent, so they address the same
        // alarm. Flags 0 throw when targeting API 31 or later; older versions ignore the flag.
        keepAliveIntent = PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Maps the action string to a code and dispatches on it; unrecognised actions stay at -1 and
     * are ignored. A null action makes the String switch throw NullPointerException.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        int actionCode = -1;

        switch (action) {
            case ACTION_CONNECT:
                actionCode = 0;
                break;
            case ACTION_DISCONNECT:
                actionCode = 1;
                break;
            case ACTION_PRINT:
                actionCode = 2;
                break;
            case ACTION_KEEP_ALIVE:
                actionCode = 3;
                break;
        }

        switch (actionCode) {
            case 0:
                handleConnect(intent);
                break;
            case 1:
                disconnect();
                break;
            case 2:
                handlePrint(intent);
                break;
            case 3:
                handleKeepAlive();
                break;
        }
    }

    /**
     * Clears autoMode so the DISCONNECTED state that follows is reported rather than reconnected.
     * With Bluetooth off or absent, no printer call is made, so the listener is told here.
     */
    private void disconnect() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        autoMode = false;
        stateNotified = false;
        lastMacAddress = macAddress;
        macAddress = null;

        if (adapter == null || !adapter.isEnabled()) {
            PrinterManager.getInstance().printerState = PRINTER_STATE_DISCONNECTED;
            if (PrinterManager.getInstance().disconnectListener != null) PrinterManager.getInstance().disconnectListener.onDisconnected(lastMacAddress);
        } else {
            printer.disconnect();
        }
    }

    /**
     * Fails at once, through connectListener, if Bluetooth is off or the address is null or empty.
     * For the current address it returns early if PrinterStatus reports connecting, or confirms if
     * connected. A different address first cancels pending reconnects and state posts.
     */
    private void handleConnect(Intent intent) {
        String mac = intent.getStringExtra("mac_addr");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if (adapter == null || !adapter.isEnabled() || (mac == null || mac.isEmpty())) {
            PrinterManager.getInstance().printerState = PRINTER_STATE_DISCONNECTED;
            if (PrinterManager.getInstance().connectListener != null) PrinterManager.getInstance().connectListener.onFailed(mac, "");
            return;
        }

        if (macAddress != null && macAddress.equalsIgnoreCase(mac)) {
            if (com.dianping.luna.printer.PrinterStatus.getInstance().getState() == PRINTER_STATE_CONNECTING) {
                return;
            } else if (com.dianping.luna.printer.PrinterStatus.getInstance().getState() == PRINTER_STATE_CONNECTED) {
                if (PrinterManager.getInstance().connectListener != null)
                    PrinterManager.getInstance().connectListener.onDisconnected(mac);

                return;
            }
        } else {
            removeCallbacks();
        }

        macAddress = mac;
        autoReconnect = intent.getBooleanExtra("is_auto", true);
        // Without the extra, an automatic connect uses config.reconnectTimes (3 by default) and a
        // manual one uses printerType (0 by default).
        reconnectCount = intent.getIntExtra("reconnect_time", autoReconnect ? PrinterManager.getInstance().config.reconnectTimes : PrinterConfig.printerType);
        printer.connect(macAddress);
    }

    /**
     * Drops pending reconnects and undelivered state posts, so an older connection cannot act
     * after a new one starts.
     */
    private void removeCallbacks() {
        stateNotified = false;

        if (handler2 != null) {
            handler2.removeCallbacks(reconnectRunnable);
            handler2.removeCallbacks(stateRunnable);
        }
    }

    /**
     * Cancels the keep-alive alarm while printing; it is restarted only when Bluetooth is on. With
     * Bluetooth off, each queued task's listener gets setCharSize once per copy, for example (0,2)
     * and (1,2) for two copies, and the queue is cleared.
     */
    private void handlePrint(Intent intent) {
        cancelAlarm();

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if (adapter == null || !adapter.isEnabled()) {
            PrinterManager.getInstance().printerState = PRINTER_STATE_DISCONNECTED;

            if (PrinterManager.getInstance().printTasks.size() > 0)
            {
                for (PrintTask task : PrinterManager.getInstance().printTasks) {
                    for (int i = 0; i < PrinterManager.getInstance().config.copies; i++)
                        task.getProgressListener().setCharSize(i, PrinterManager.getInstance().config.copies);
                }

                synchronized (PrinterManager.getInstance()) {
                    PrinterManager.getInstance().printTasks.clear();
                }
            }
        } else {
            // Only one task is taken per print intent; the rest are picked up by print intents
            // that continuePrinting queues.
            if (PrinterManager.getInstance().printTasks.size() > 0)
            {
                applyPrinterConfig(PrinterManager.getInstance().config);
                PrintTask task;
                synchronized (PrinterManager.getInstance()) {
                    task = PrinterManager.getInstance().printTasks.remove(0);
                }

                if (task instanceof OrderReceiptPrinter) {
                    LogHelper.getInstance().updateLog(((OrderReceiptPrinter) task).getOrderViewId(), "print_start", "print_task_start");
                }

                progressListener = task.getProgressListener();
                copyCount = PrinterManager.getInstance().config.copies;
                // copyIndex is a field so that listener callbacks during printing see the current
                // copy.
                for (copyIndex = 0; copyIndex < copyCount; copyIndex ++) {
                    printRetryCount = intent.getIntExtra("print_retry_time", 0);

                    // Post-decrement means "print_retry_time" 1 gives two attempts. An attempt
                    // stops the loop only if the printer still reports connected after printing
                    // and closing the socket; otherwise it logs "unknown" and tries again.
                    while (printRetryCount -- >= 0) {
                        if (task instanceof OrderReceiptPrinter) {
                            LogHelper.getInstance().updateLog(((OrderReceiptPrinter) task).getOrderViewId(), "print_task_start", "print_task_end");
                        }

                        printer.reconnect();

                        if (printer.isConnected()) {
                            task.print(printer);
                            printer.closeSocket();

                            if (printer.isConnected()) {
                                break;
                            }
                        }

                        if (task instanceof OrderReceiptPrinter) {
                            LogHelper.getInstance().updateLog(((OrderReceiptPrinter) task).getOrderViewId(), "print_task_end", "unknown");
                        }
                    }
                }
            }

            scheduleAlarm();
        }
    }

    /**
     * paperType 0 passes 32 and 16 to setCharsPerLine; any other value passes 48 and 24.
     */
    private void applyPrinterConfig(PrinterConfig config) {
        if (config.paperType == 0) printer.setCharsPerLine(32, 16);
        else printer.setCharsPerLine(48, 24);
    }

    /**
     * On API 23+ the exact alarm fires once, so it is re-armed here keepAliveInterval (5000 ms by
     * default) ahead, but only while PrinterManager reports CONNECTED; otherwise the chain stops.
     * Older versions use the repeating alarm from scheduleAlarm.
     */
    private void handleKeepAlive() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if (adapter == null || !adapter.isEnabled()) {
            PrinterManager.getInstance().printerState = PRINTER_STATE_DISCONNECTED;
            cancelAlarm();
        } else {
            // Setting autoMode means a drop found by checkConnection leads to a reconnect.
            autoMode = true;

            if (PrinterManager.getInstance().printerState == PRINTER_STATE_CONNECTED) {
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    long ms = PrinterManager.getInstance().config.keepAliveInterval;
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, ms + System.currentTimeMillis(), keepAliveIntent);
                }

                printer.checkConnection();
            }
        }
    }

    /**
     * Exact alarms on API 23+ fire once and are re-armed by handleKeepAlive; older versions repeat
     * every keepAliveInterval.
     */
    private void scheduleAlarm() {
        long ms = PrinterManager.getInstance().config.keepAliveInterval;

        if (android.os.Build.VERSION.SDK_INT >= 23) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ms, keepAliveIntent);
        } else {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ms, ms, keepAliveIntent);
        }
    }

    /**
     * Matches the alarm through the same keepAliveIntent that scheduleAlarm used.
     */
    private void cancelAlarm() {
        alarmManager.cancel(keepAliveIntent);
    }

    /**
     * autoMode is cleared before disconnecting so the drop does not start a reconnect.
     * super.onDestroy then quits the worker looper.
     */
    @Override
    public void onDestroy() {
        if (printer != null) {
            autoMode = false;
            printer.disconnect();
        }

        removeCallbacks();
        cancelAlarm();
        super.onDestroy();
    }
}
