/*
 * Contract that BluetoothPrinterService implements: the print, feed and cut calls return the
 * service so calls can chain, and ConnectStatus names the link states it tracks.
 */
package com.dianping.luna.printer.core;

public interface DPPosPrinterService {
    int getCharsPerLine(PrintTextSize textSize);

    int getTextWidth(String text);

    DPPosPrinterService printDivider();

    DPPosPrinterService feedLines(int lineCount);

    DPPosPrinterService printText(String text, PrintTextSize textSize);

    DPPosPrinterService printAligned(String text, PrintTextSize textSize, PrintAlignment align);

    /**
     * In the implementation, startIndex0 and startIndex1 are the columns where centerText and
     * rightText begin.
     */
    DPPosPrinterService printRow(String leftText, String centerText, int startIndex0, String rightText, int startIndex1,
            PrintTextSize textSize);

    DPPosPrinterService cutPaper();

    DPPosPrinterService printCentered(String text, PrintTextSize textSize);

    enum ConnectStatus {
        CONNECTING,CONNECTED,DISCONNECT
    }
}
