/*
 * Holds tunable printer settings: delays in milliseconds, retry counts, copies, paper type, plus
 * one static value shared by all instances.
 */
package com.dianping.luna.printer.presenter;

public class PrinterConfig
{
    public static int printerType = 0;
    public int keepAliveInterval = 5000;
    public int retryDelay = 1000;
    public int reconnectDelay = 60000;
    public int reconnectTimes = 3;
    public int printDelay = 3000;
    public int copies = 1;
    public int paperType = 0;
}
