/*
 * Fakes the printer side of the app's printing in tests. The constructor registers a bonded
 * device. run delivers recorded PrinterIntentService starts to a single built service, and it
 * attaches a reader to each new socket that BluetoothPrinterService keeps in its static socket
 * field. Starts are delivered only while a test polls through waitFor, because waitFor calls run
 * on every poll. printed serves as both the byte store and the lock shared by the reader threads
 * and printed(); handed marks how far through the recorded starts delivery has got.
 */
package com.dianping.luna.printer;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import com.dianping.luna.StandIn;
import com.dianping.luna.printer.core.BluetoothPrinterService;
import com.dianping.luna.printer.presenter.PrinterIntentService;
import com.dianping.luna.printer.presenter.PrinterSession;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The printer the tests print on: the phone's Bluetooth (Robolectric's shadow adapter, which
 * starts off) and a bonded GP-58 at 00:11:22:33:44:55. Robolectric only records the service
 * starts the app makes; this hands each start of the printer service to one running
 * PrinterIntentService, as the system would, and reads what the service writes to the printer's
 * socket (a 1024-byte pipe, which blocks the service unless read).
 */
public final class BluetoothPrinter {
    public static final String ADDRESS = "00:11:22:33:44:55";

    public final BluetoothDevice device;
    /**
     * Written by the reader threads and by printed(), always while holding this stream's own
     * monitor.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private ServiceController<PrinterIntentService> service;
    /**
     * Index into the application's recorded service starts; starts below it have already been
     * handled, so each start is delivered once.
     */
    private int handed;
    /**
     * The socket already given a reader; a different socket, after a reconnect, gets its own.
     */
    private BluetoothSocket drained;
    /**
     * Copy-on-write, so printed() can iterate the sinks while run adds a new one.
     */
    private final List<InputStream> sinks = new java.util.concurrent.CopyOnWriteArrayList<InputStream>();

    private BluetoothPrinter() {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        shadowOf(device).setName("GP-58");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        // Only this device is listed as bonded, so the app finds exactly one printer.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
    }

    /** The printer, bonded to the phone, with the phone's Bluetooth on or off. */
    public static BluetoothPrinter bonded(boolean bluetoothOn) {
        // bonded(false) leaves Bluetooth off, which makes the app's prints fail.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn);
        return new BluetoothPrinter();
    }

    /**
     * Connects the printer the way the app does when Bluetooth comes on: the printer chosen
     * before is saved, and the adapter's "on" broadcast reaches BluetoothStatusReceiver.
     */
    public BluetoothPrinter connectSaved() throws Exception {
        BluetoothHelper.setCurrentDevice(device);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // Polling through waitFor delivers the service starts that the broadcast causes, until
        // PrinterManager reports that it is connected.
        waitFor(() -> PrinterManager.getInstance().isConnected());
        return this;
    }

    /** Runs the main looper, the printer service and the printer, until done answers true. */
    public void waitFor(Callable<Boolean> done) throws Exception {
        StandIn.waitFor(() -> {
            run();
            return done.call();
        });
    }

    /** The bytes the printer has received so far. */
    public byte[] printed() {
        synchronized (printed) {
            // Draining every sink under the lock picks up bytes that a reader thread has not
            // polled yet.
            for (InputStream sink : sinks) {
                try {
                    readAvailable(sink);
                } catch (java.io.IOException closed) {
                    // the printer got all the sink held
                }
            }
            return printed.toByteArray();
        }
    }

    /**
     * Stops the printer service (it disconnects the printer), as the app does on logout, and
     * leaves the printer session as a new process starts it.
     */
    public void stop() {
        if (service != null) {
            service.destroy();
            ShadowLooper.idleMainLooper();
        }
        PrinterSession.getInstance().printerState = 0;
        PrinterSession.getInstance().printTasks.clear();
    }

    /** Hands the printer service the starts not yet handed, and reads a new socket. */
    private void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> started = shadowOf(app).getAllStartedServices();
        // The loop resumes from handed, so each recorded start is considered only once.
        for (; handed < started.size(); handed++) {
            Intent intent = started.get(handed);
            // Intents with no component, or for other services, are skipped but still counted as
            // handled.
            if (intent.getComponent() == null || !PrinterIntentService.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            if (service == null) {
                // The first start builds and creates the service; later starts reuse it through
                // withIntent, so one instance sees every start, with handed as its start id.
                service = Robolectric.buildService(PrinterIntentService.class, intent).create().startCommand(0, handed);
            } else {
                service.withIntent(intent).startCommand(0, handed);
            }
        }
        // The static socket field is read by reflection with field.get(null); null means that no
        // connection is open yet.
        Field field = BluetoothPrinterService.class.getDeclaredField("socket");
        field.setAccessible(true);
        BluetoothSocket socket = (BluetoothSocket) field.get(null);
        // An identity comparison ensures that each socket is drained only once.
        if (socket != null && socket != drained) {
            drained = socket;
            drain(shadowOf(socket).getOutputStreamSink());
        }
    }

    /** Reads the sink from now on, as the printer would. */
    private void drain(InputStream sink) {
        sinks.add(sink);
        // The reader polls every 5 ms while holding the lock, and stops when a read throws, for
        // example when the sink is closed.
        Thread reader = new Thread(() -> {
            try {
                while (true) {
                    synchronized (printed) {
                        readAvailable(sink);
                    }
                    Thread.sleep(5);
                }
            } catch (Exception stop) {
                // the sink is closed
            }
        }, "printer");
        // Marked as a daemon so that it does not keep the test JVM alive.
        reader.setDaemon(true);
        reader.start();
    }

    private void readAvailable(InputStream sink) throws java.io.IOException {
        byte[] buffer = new byte[1024];
        // Reads while bytes are available, at most 1024 at a time. For example, 1500 available
        // bytes are read as up to 1024 first, and the loop continues with the rest; only the count
        // actually read is written.
        for (int n; (n = sink.available()) > 0; ) {
            printed.write(buffer, 0, sink.read(buffer, 0, Math.min(n, buffer.length)));
        }
    }
}
