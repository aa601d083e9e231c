/*
 * Static alias only: getInstance returns PrinterManager's singleton, so both names reach one
 * state.
 */
package com.dianping.luna.printer.presenter;

/**
 * The facade's name for the session state that PrinterIntentService keeps in
 * presenter.PrinterManager. Both names must reach the one object, or the facade would queue tasks
 * and listeners the service never sees.
 */
public class PrinterSession {

    public static PrinterManager getInstance() {
        return PrinterManager.getInstance();
    }
}
