/*
 * Installs itself once as the process-wide default uncaught exception handler. It reports each
 * uncaught exception to a listener, then passes it to whichever handler was the default before, so
 * that earlier handling still runs.
 */
package com.meituan.snare.core;

public class SnareExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static ExceptionListener listener;
    private static Thread.UncaughtExceptionHandler previousHandler;

    public void setListener(ExceptionListener listener) {
        if (this.listener ==null) {
            this.listener = listener;
            installHandler();
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (listener != null) {
            listener.onException(thread, ex);
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }

    private void installHandler() {
        Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        // previousHandler is static, so only the first installation replaces the default handler.
        if (previousHandler == null) {
            previousHandler = oldHandler;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }


}
