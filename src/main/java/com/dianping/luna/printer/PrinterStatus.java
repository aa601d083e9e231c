/*
 * Singleton that holds nothing itself; getState reads printerState from the shared session on each
 * call.
 */
package com.dianping.luna.printer;

import com.dianping.luna.printer.presenter.PrinterSession;

/**
 * Read-only view of the printer state kept in PrinterSession.
 */
public class PrinterStatus {
    private static PrinterStatus instance = new PrinterStatus();

    public static PrinterStatus getInstance() {
        return instance;
    }

    /**
     * One of PrinterIntentService's codes: 0 disconnected, 1 connected, 2 connecting.
     */
    public int getState() {
        return PrinterSession.getInstance().printerState;
    }
}
