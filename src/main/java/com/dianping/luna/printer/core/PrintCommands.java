/*
 * Builds printer byte sequences and string helpers for BluetoothPrinterService. Each text writer
 * sends an alignment command chosen by an int code, then a size command, then the text encoded as
 * GB2312, all through one ThrottledPrinterWriter, so the bytes go out in call order. The
 * null-to-empty, ASCII and repeat helpers feed the column arithmetic in printRow and getTextWidth.
 */
package com.dianping.luna.printer.core;

import java.io.IOException;

public class PrintCommands {

    public static final byte[] INIT_COMMAND = { 0x1b, 0x40 };
    public static final byte[] PULSE_COMMAND = { 0x10, 0x14, 0x08, 0x08 };
    public static final byte[] LINE_FEED = { 0x0a };
    public static final byte[] ALIGN_LEFT = { 0x1b, 0x61, 0x00 };
    public static final byte[] ALIGN_CENTER = { 0x1b, 0x61, 0x01 };
    public static final byte[] ALIGN_RIGHT = { 0x1b, 0x61, 0x02 };
    public static final byte[] CUT_PAPER = { 0x1d, 0x56, 0x41, 0x01 };
    public static final byte[] STATUS_REQUEST = { 0x10, 0x04, 0x05 };
    public static final byte[] NORMAL_SIZE = { 0x1d, 0x21, 0x00 };
    public static final byte[] LARGE_SIZE = { 0x1d, 0x21, 0x11 };
    public static final byte[] ONE_TWO_SIZE = { 0x1d, 0x21, 0x01 };
    public static final byte[] TWO_ONE_SIZE = { 0x1d, 0x21, 0x10 };
    private static String HEX_CHARS = "0123456789ABCDEF";
    private static String[] BINARY_NIBBLES = { "0000", "0001", "0010", "0011", "0100",
            "0101", "0110", "0111", "1000", "1001", "1010", "1011", "1100", "1101", "1110",
            "1111" };

    /**
     * Code 1 centres, code 2 aligns right, and any other value aligns left. text must be non-null,
     * and a platform without GB2312 raises UnsupportedEncodingException, which is an IOException.
     */
    public static void writeLargeText(ThrottledPrinterWriter printer, String text, int align) throws IOException {
        if (align == 1) {
            printer.write(ALIGN_CENTER);
        } else if (align == 2) {
            printer.write(ALIGN_RIGHT);
        } else {
            printer.write(ALIGN_LEFT);
        }
        printer.write(LARGE_SIZE);
        printer.write(text.getBytes("GB2312"));
    }

    public static void writeNormalText(ThrottledPrinterWriter printer, String text, int align) throws IOException {
        if (align == 1) {
            printer.write(ALIGN_CENTER);
        } else if (align == 2) {
            printer.write(ALIGN_RIGHT);
        } else {
            printer.write(ALIGN_LEFT);
        }
        printer.write(NORMAL_SIZE);
        printer.write(text.getBytes("GB2312"));
    }

    /**
     * Same order as the other writers, using the ONE_TWO size command.
     */
    public static void writeOneTwoText(ThrottledPrinterWriter printer, String text, int align) throws IOException {
        if (align == 1) {
            printer.write(ALIGN_CENTER);
        } else if (align == 2) {
            printer.write(ALIGN_RIGHT);
        } else {
            printer.write(ALIGN_LEFT);
        }
        printer.write(ONE_TWO_SIZE);
        printer.write(text.getBytes("GB2312"));
    }

    public static void initPrinter(ThrottledPrinterWriter printer) throws IOException {
        printer.write(INIT_COMMAND);
    }

    /**
     * Writes one line-feed command per line, so a count of zero or less writes nothing.
     */
    public static void feedLines(ThrottledPrinterWriter printer, int lines) throws IOException {
        for (int i = 0; i < lines; i++) {
            printer.write(LINE_FEED);
        }
    }

    public static void cutPaper(ThrottledPrinterWriter printer) throws IOException {
        printer.write(CUT_PAPER);
    }

    public static String nullToEmpty(String src) {
        return src == null ? "" : src;
    }

    /**
     * char is unsigned, so the division gives zero only for values 0 to 127.
     */
    public static boolean isAscii(char input) {
        return input / 128 == 0;
    }

    /**
     * A count of zero or less yields an empty string.
     */
    public static String repeatChar(int count, char data) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < count; i++) {
            s.append(data);
        }
        return s.toString();
    }

    /**
     * No reply is read: true means the request was written and flushed, false means the flush
     * failed, and a failed write throws.
     */
    public static boolean checkOnline(ThrottledPrinterWriter printer) throws IOException {
        printer.write(STATUS_REQUEST);
        return printer.flush();
    }

}
