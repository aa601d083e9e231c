/*
 * Text sizes. BluetoothPrinterService prints TWO_ONE at normal size.
 */
package com.dianping.luna.printer.core;

public enum PrintTextSize {
    NORMAL, //标准
    LARGE, //超大
    ONE_TWO,
    TWO_ONE;
}
