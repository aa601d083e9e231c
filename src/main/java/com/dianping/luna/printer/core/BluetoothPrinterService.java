/*
 * Drives a printer over a Bluetooth RFCOMM socket. connect or reconnect looks up the device by
 * address, opens the socket, wraps its output stream in a ThrottledPrinterWriter and sends the
 * init command; after that the print, feed and cut methods turn text into PrintCommands byte
 * sequences, and without a writer they do nothing. Socket, device, status and the connect-request
 * flag are static and shared by every instance, while the writer, streams and line widths belong
 * to each instance. Write failures are swallowed and only clear the connect-request flag, which
 * closeSocket checks before tearing the link down.
 */
package com.dianping.luna.printer.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.text.TextUtils;

import com.dianping.argus.CodeArgus;
import com.dianping.luna.app.utils.PrinterStatusJson;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothPrinterService implements DPPosPrinterService {
    /**
     * Static, so a connect or disconnect on one instance changes the link seen by all the others.
     */
    private static BluetoothSocket socket;
    private static BluetoothDevice device;
    private static ConnectStatus status = ConnectStatus.DISCONNECT;
    /**
     * True while a connection is wanted; failed writes and failed connects clear it.
     */
    private static boolean connectRequested;
    /**
     * May be null; each notify method checks before calling it.
     */
    private final ConnectionListener listener;

    private String address;
    private ThrottledPrinterWriter printer;
    private OutputStream outputStream;
    private InputStream inputStream;
    /**
     * Default columns per line are 32 at normal size and 16 at large size; setCharsPerLine
     * replaces both.
     */
    private int normalCharsPerLine = 32;
    private int largeCharsPerLine = 16;
    private String serviceUuid = "00001101-0000-1000-8000-00805f9b34fb";

    public BluetoothPrinterService(ConnectionListener listener) {
        this.listener = listener;
    }

    public void notifyConnecting() {
        if (listener != null) {
            listener.onConnecting();
        }
    }

    public void notifyConnectFailed() {
        if (listener != null) {
            listener.onConnectFailed();
        }
    }

    public void notifyConnected() {
        if (listener != null) {
            listener.onConnected();
        }
    }

    public void notifyDisconnecting() {
        if (listener != null) {
            listener.onReady();
        }
    }

    public void notifyDisconnected() {
        if (listener != null) {
            listener.onDisconnected();
        }
    }

    public void notifyClosed() {
        if (listener != null) {
            listener.onClosed();
        }
    }

    public void notifyConnectChanged(boolean available) {
        if (listener != null) {
            listener.onConnectChanged(available);
        }
    }

    /**
     * Needs an output stream obtained by this instance as well as a connected shared socket, and
     * unlike getStatus it sends nothing to the printer.
     */
    public boolean isConnected() {
        return socket != null && outputStream != null && socket.isConnected();
    }

    /**
     * Reuses the address from the last connect; success fires nothing beyond onClosed, and only a
     * failure fires onConnectChanged(false).
     */
    public DPPosPrinterService reconnect() {
        notifyClosed();
        connectRequested = connectSocket();
        if (!connectRequested) {
            notifyConnectChanged(false);
        }

        return this;
    }

    /**
     * Returns true either when the existing link still passes a status check or when a new socket
     * connects and accepts the init command.
     */
    private boolean connectSocket() {
        boolean connected = false;
        if (device == null) {
            try {
                // Any exception here, such as a null default adapter or an unusable address,
                // leaves device null, so the method returns false without touching status.
                device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
            } catch (Exception e) {
            }
        }

        if (device != null) {
            // When status is CONNECTED, getStatus writes and flushes a status request, so even the
            // reuse path talks to the printer.
            if (socket != null && printer != null && getStatus() == ConnectStatus.CONNECTED) {
                connected = true;
            } else {
                status = ConnectStatus.CONNECTING;
                try {
                    if (Build.VERSION.SDK_INT>=10) {
                        socket = device.createInsecureRfcommSocketToServiceRecord(UUID.fromString(serviceUuid));
                    } else {
                        socket = device.createRfcommSocketToServiceRecord(UUID.fromString(serviceUuid));
                    }
                } catch (IOException e) {
                    status = ConnectStatus.DISCONNECT ;
                    e.printStackTrace();
                    return connected;
                }
                if (socket != null) {
                    try {
                        // Blocks until the link is up; the init command goes out before status
                        // becomes CONNECTED, so a failed init counts as a failed connect.
                        socket.connect();
                        outputStream = socket.getOutputStream();
                        inputStream = socket.getInputStream();
                        printer = new ThrottledPrinterWriter(outputStream);
                        PrintCommands.initPrinter(printer);
                        status = ConnectStatus.CONNECTED;
                        connected = true;
                    } catch (IOException e) {
                        status = ConnectStatus.DISCONNECT;
                        e.printStackTrace();
                    }
                } else {
                    status = ConnectStatus.DISCONNECT;
                }
            }
        }
        return connected;
    }

    // print
    public DPPosPrinterService printText(String text, PrintTextSize size) {
        // Always left-aligned. LARGE and ONE_TWO pick their own size commands, and every other
        // size, null included, prints at normal size.
        if (printer != null) {
            try {
                if (PrintTextSize.LARGE == size) {
                    PrintCommands.writeLargeText(printer, text, PrintAlignment.LEFT.ordinal());
                } else if (PrintTextSize.ONE_TWO == size) {
                    PrintCommands.writeOneTwoText(printer, text, PrintAlignment.LEFT.ordinal());
                } else {
                    PrintCommands.writeNormalText(printer, text, PrintAlignment.LEFT.ordinal());
                }

            } catch (IOException e) {
                clearConnectRequest();
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * Same size choice as printText; the alignment's ordinal becomes the align code, so alignment
     * must be non-null.
     */
    public DPPosPrinterService printAligned(String text, PrintTextSize size, PrintAlignment alignment) {
        if (printer != null) {
            try {
                if (PrintTextSize.LARGE == size) {
                    PrintCommands.writeLargeText(printer, text, alignment.ordinal());
                } else if (PrintTextSize.ONE_TWO == size) {
                    PrintCommands.writeOneTwoText(printer, text, alignment.ordinal());
                } else {
                    PrintCommands.writeNormalText(printer, text, alignment.ordinal());
                }

            } catch (IOException e) {
                clearConnectRequest();
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * Places the left text at column 0, the center text at column rightTextMarginleft and the
     * right text at column rightTextMarginRight, with every width measured by getTextWidth.
     */
    public DPPosPrinterService printRow(String leftText, String centerText, int rightTextMarginleft,
            String rightText, int rightTextMarginRight, PrintTextSize size) {
        if (printer != null) {
            String lText = PrintCommands.nullToEmpty(leftText);
            String cText = PrintCommands.nullToEmpty(centerText);
            String rText = PrintCommands.nullToEmpty(rightText);

            // With left "Tea" (3 columns), center column 10, center "x2" (2 columns) and right
            // column 20, the check passes because 3 < 10 and 12 < 20; it runs only when a writer
            // exists.
            if (getTextWidth(lText) >= rightTextMarginleft
                    || rightTextMarginleft + getTextWidth(cText) >= rightTextMarginRight) {
                throw new IllegalArgumentException("Illegal text and index.");
            }

            StringBuilder printStr = new StringBuilder(lText);
            // In that example 7 spaces reach column 10, "x2" ends at column 12, and 8 spaces reach
            // column 20 before the right text; no newline is added.
            printStr.append(PrintCommands.repeatChar(rightTextMarginleft - getTextWidth(printStr.toString()), ' '));
            printStr.append(cText);
            printStr.append(PrintCommands.repeatChar(rightTextMarginRight - getTextWidth(printStr.toString()), ' '));
            printStr.append(rText);
            printText(printStr.toString(), size);
        }
        return this;
    }

    public DPPosPrinterService printCentered(String text, PrintTextSize size) {
        if (printer != null) {
            printAligned(text, size, PrintAlignment.MIDDLE);
        }
        return this;
    }

    public DPPosPrinterService printDivider() {
        // The dash run is as long as a normal-size line (32 by default), with a newline on each
        // side.
        if (printer != null) {
            printAligned(
                    "\n" + PrintCommands.repeatChar(getCharsPerLine(PrintTextSize.NORMAL), '-') + "\n",
                    PrintTextSize.NORMAL, PrintAlignment.MIDDLE);
        }

        return this;
    }

    @Override
    public int getCharsPerLine(PrintTextSize textSize) {
        // Only LARGE uses the large width; ONE_TWO and TWO_ONE take the default branch, and a null
        // size throws NullPointerException at the switch.
        int charsInLine;
        switch (textSize) {
        case LARGE:
            charsInLine = largeCharsPerLine;
            break;
        case NORMAL:
        default:
            charsInLine = normalCharsPerLine;
        }
        return charsInLine;
    }

    @Override
    public DPPosPrinterService feedLines(int lineCount) {
        // Unlike the print methods, a missing writer also clears connectRequested here, and
        // cutPaper does the same.
        if (printer == null) {
            clearConnectRequest();
        } else {
            try {
                PrintCommands.feedLines(printer, lineCount);
            } catch (IOException e) {
                clearConnectRequest();
                e.printStackTrace();
            }
        }

        return this;
    }

    @Override
    public DPPosPrinterService cutPaper() {
        if (printer == null) {
            clearConnectRequest();
        } else {
            try {
                PrintCommands.cutPaper(printer);
            } catch (IOException e) {
                clearConnectRequest();
                e.printStackTrace();
            }
        }

        return this;
    }

    // common function
    public int getTextWidth(String text) {
        // "A中" measures 3 columns, and a null or empty string measures 0.
        int length = 0;
        if (!TextUtils.isEmpty(text)) {
            // non-ASCII characters take two columns
            for (char c : text.toCharArray()) {
                length++;
                if (!PrintCommands.isAscii(c)) {
                    length++;
                }
            }
        }
        return length;
    }

    public void closeSocket() {
        // The link is dropped only when no connection is wanted, and in either case listeners are
        // told whether one still is.
        if (connectRequested == false) {
            device = null;
            if (null != socket) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            socket = null;
        }

        notifyConnectChanged(connectRequested);
    }

    // phone printer service
    public DPPosPrinterService connect(String address) {
        // A null or empty address fails at once and leaves any existing link as it is.
        if (address == null || address.isEmpty()) {
            markDisconnected();
            return this;
        }

        this.address = address;
        connectRequested = true;
        // Because status is CONNECTING before connectSocket runs, its reuse check, which needs
        // CONNECTED, never passes from here.
        status = ConnectStatus.CONNECTING;
        notifyConnecting();
        // A different device address, compared ignoring case, closes and forgets the shared socket
        // so that connectSocket looks up the new device.
        if (device != null && !device.getAddress().equalsIgnoreCase(address)) {
            if (socket != null && socket.isConnected()) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            socket = null;
            device = null;
        }

        if (connectSocket()) {
            notifyConnected();
        } else {
            markDisconnected();
        }

        return this;
    }

    /**
     * Only a stored CONNECTED status is rechecked, by sending a status request; CONNECTING and
     * DISCONNECT are returned as stored.
     */
    public ConnectStatus getStatus() {
        if (status == ConnectStatus.CONNECTED) {
            if (socket != null && socket.isConnected()) {
                status = queryStatus();
            } else {
                status = ConnectStatus.DISCONNECT;
            }
        }

        return status;
    }

    private void clearConnectRequest() {
        connectRequested = false;
    }

    private void markDisconnected() {
        connectRequested = false;
        status = ConnectStatus.DISCONNECT;
        notifyConnectFailed();
    }

    public ConnectStatus queryStatus() {
        if (printer != null) {
            try {
                status = PrintCommands.checkOnline(printer) ? ConnectStatus.CONNECTED : ConnectStatus.DISCONNECT;
            } catch (IOException e) {
                status = ConnectStatus.DISCONNECT;
                e.printStackTrace();
            }
        }

        return status;
    }

    /**
     * Without a writer checkResult stays true and nothing fires; an IOException fires
     * onDisconnected but leaves status as it was.
     */
    public DPPosPrinterService checkConnection() {
        boolean checkResult = true;

        if (printer != null) {
            try {
                checkResult = PrintCommands.checkOnline(printer);
                status = checkResult ? ConnectStatus.CONNECTED : ConnectStatus.DISCONNECT;
            } catch (IOException e) {
                checkResult = false;
                e.printStackTrace();
            }
        }

        if (!checkResult) {
            notifyDisconnected();
        }

        return this;
    }

    public void disconnect() {
        device = null;
        // getStatus may send a status request first; for any result other than CONNECTED the
        // socket is not closed, only set to null below.
        if (getStatus() == ConnectStatus.CONNECTED) {
            try {
                socket.close();
            } catch (IOException e) {
                // A failed close is reported along with the current printer status JSON, and the
                // cleanup below still runs.
                CodeArgus.e("PhonePrinter_disconnectFailed", PrinterStatusJson.buildStatusJson().toString());
                e.printStackTrace();
            }
            notifyDisconnected();
        } else {
            notifyDisconnecting();
        }

        printer = null;
        socket = null;
        status = ConnectStatus.DISCONNECT;
    }

    public void setCharsPerLine(int normal, int large) {
        normalCharsPerLine = normal;
        largeCharsPerLine = large;
    }

    /**
     * onReady is the callback that notifyDisconnecting fires; onConnectChanged receives the
     * connect-request flag from closeSocket, or false after a failed reconnect.
     */
    public interface ConnectionListener {
        void onConnecting();
        void onConnectFailed();
        void onConnected();
        void onReady();
        void onDisconnected();
        void onClosed();

        void onConnectChanged(boolean available);
    }
}
