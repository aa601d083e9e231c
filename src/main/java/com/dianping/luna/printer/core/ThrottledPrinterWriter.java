/*
 * Wraps an output stream so that large writes are paced. Every write goes straight to the stream,
 * and a write of more than 4000 bytes that finishes within a second then sleeps.
 */
package com.dianping.luna.printer.core;

import java.io.IOException;
import java.io.OutputStream;

public class ThrottledPrinterWriter {
    private OutputStream out;
    private int bytesWritten = 0;

    public ThrottledPrinterWriter(OutputStream out) {
        this.out = out;
        this.bytesWritten = 0;
    }

    public void write(byte[] data) throws IOException {
        bytesWritten += data.length;
        Long tStart = System.nanoTime();
        out.write(data);
        Long tEnd = System.nanoTime();

        if (data.length > 4000) {
            long tDelta = tEnd - tStart;

            // Large writes are stretched to about one second
            if (tDelta < 1000000000L)
            {
                try {
                    // Remaining nanoseconds become milliseconds: a 300 ms write gives 700 ms,
                    // while a 960 ms write gives 40 ms, which is 50 or less and so becomes a 500
                    // ms sleep.
                    long delay = (1000000000L - tDelta) / 1000000L;
                    Thread.sleep(delay <= 50L ? 500L : delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Returns false instead of throwing, which checkOnline treats as offline.
     */
    public boolean flush() {
        try {
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
