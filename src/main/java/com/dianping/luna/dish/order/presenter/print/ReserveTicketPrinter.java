/*
 * Lays out the reminder ticket on a POS printer as a PrintTask: a title, a heading, two
 * label/value rows for the reservation time and bar code, a full-width star rule, an optional shop
 * name, then paper feed and cut. print drives the sequence; printRow measures and wraps each
 * column through splitLines and takeLine, and getCellOrEmpty bottom-aligns columns of unequal
 * height. The CharSizeListener given to the constructor is only stored and returned by
 * getProgressListener for the printing framework.
 */
package com.dianping.luna.dish.order.presenter.print;

import com.dianping.holy.framework.services.ServiceLocator;
import com.dianping.luna.app.service.AccountService;
import com.dianping.luna.app.model.UserProfile;
import com.dianping.luna.app.utils.TextUtils;
import com.dianping.luna.dish.order.bean.ODMOrderReserve;
import com.dianping.luna.printer.core.CharSizeListener;
import com.dianping.luna.printer.core.DPPosPrinterService;
import com.dianping.luna.printer.core.PrintAlignment;
import com.dianping.luna.printer.core.PrintTextSize;
import com.dianping.luna.printer.presenter.PrintTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据后台返回的订单信息, 打印订单小票;
 */
public class ReserveTicketPrinter implements PrintTask {
    private CharSizeListener callback;
    private String reserveCode = null;
    private String queueNumber = null;

    /**
     * The reservation values are copied into fields here, so changes to reserve after construction
     * do not reach the ticket.
     */
    public ReserveTicketPrinter(ODMOrderReserve reserve, CharSizeListener callback) {
        this.reserveCode = reserve.reserveTime;
        this.queueNumber = reserve.barCode;
        this.callback = callback;
    }

    @Override
    public DPPosPrinterService print(DPPosPrinterService printer) {
        // All text uses ONE_TWO size, and every block is followed by explicit feeds because the
        // print calls do not advance the paper themselves.
        printer.printAligned("*示例点餐*", PrintTextSize.ONE_TWO, PrintAlignment.MIDDLE);
        printer.feedLines(2);
        printer.printAligned("备餐提醒", PrintTextSize.ONE_TWO, PrintAlignment.MIDDLE);
        printer.feedLines(2);
        printRow(printer, "预约取餐", "", reserveCode, PrintTextSize.ONE_TWO);
        printer.feedLines(2);
        printRow(printer, "取餐号", "", queueNumber, PrintTextSize.ONE_TWO);
        printer.feedLines(1);
        printSeparator(printer, '*', PrintTextSize.ONE_TWO);
        printer.feedLines(1);

        // The shop name is printed only when a profile exists and the name is not empty; the five
        // feeds come before the cut either way.
        UserProfile profile = ((AccountService) ServiceLocator.getInstance().getAccountService()).getUserProfile();
        if (profile != null && !TextUtils.isEmpty(profile.curShopName)) {
            printer.printAligned(profile.curShopName, PrintTextSize.ONE_TWO, PrintAlignment.MIDDLE);
        }
        printer.feedLines(5);
        printer.cutPaper();
        return printer;
    }

    @Override
    public CharSizeListener getProgressListener() {
        return callback;
    }


    /**
     * 按左、中、右三栏打印一行, 超出宽度时换行
     */
    private void printRow(DPPosPrinterService printer, String leftText, String centerText, String rightText, PrintTextSize fontSize) {
        // Example: 24 chars per line and a centre of width 4 give centerFrom 10 and centerEnd 13;
        // left takes columns 0 to 8 and right columns 15 to 23, with one blank column on each side
        // of the centre, whose width is clamped to between 0 and 6.
        int lineSize = printer.getCharsPerLine(fontSize);
        int centerTextSize = Math.max(0, Math.min(printer.getTextWidth(centerText), 6));
        int centerFrom = (lineSize - centerTextSize) / 2;
        int centerEnd = centerFrom + centerTextSize - 1;
        // When centerFrom is below 2 the left width becomes -1, and splitLines then returns an
        // empty list, so no left text is printed.
        int leftSize = centerFrom - 1 >= 1 ? centerFrom - 1 - 1 + 1 : -1;
        int rightSize = lineSize - 1 - (centerEnd + 2) + 1;        // <右边的块-1>-<右边块-间距-1>+1
        List<String> left = splitLines(printer, leftText, leftSize);
        List<String> center = splitLines(printer, centerText, centerTextSize);
        List<String> right = splitLines(printer, rightText, rightSize);
        int maxLines = Math.max(left.size(), Math.max(center.size(), right.size()));
        // A right value that fits on one line is right-aligned, e.g. width 5 on a 24-char line
        // starts at 19; wrapped text starts just after the centre gap.
        int rightStart = right.size() == 1 ? lineSize - printer.getTextWidth(right.get(0)) : centerEnd + 2;

        for (int i = 0; i < maxLines; i++) {
            String leftStr = getCellOrEmpty(i, left, maxLines);
            String centerStr = getCellOrEmpty(i, center, maxLines);
            String rightStr = getCellOrEmpty(i, right, maxLines);
            printer.printRow(leftStr, centerStr, centerFrom, rightStr, rightStart, fontSize);
            if (i != maxLines - 1) {
                // Feeds go between wrapped rows but not after the last one, leaving the spacing
                // after a row to print.
                printer.feedLines(fontSize == PrintTextSize.LARGE ? 2 : 1);
            }
        }
    }

    private List<String> splitLines(DPPosPrinterService printer, String text, int width) {
        List<String> lines = new ArrayList<String>(3);
        if (width < 1) {
            return lines;
        }

        String remaining = text;
        while (!TextUtils.isEmpty(remaining)) {
            // Each pass takes the longest prefix that fits, capped by the text's own width, and
            // drops exactly that many characters from remaining.
            String lineText = takeLine(printer, remaining, 0, Math.min(printer.getTextWidth(remaining), width));
            lines.add(lineText);
            remaining = remaining.substring(lineText.length());
        }
        return lines;
    }

    private String takeLine(DPPosPrinterService printer, String text, int startPos, int maxWidth) {
        if (TextUtils.isEmpty(text) || maxWidth == 0 || startPos >= text.length()) {
            return "";
        }

        StringBuilder line = new StringBuilder();
        // Characters are added one at a time and the whole line is re-measured, so the printer's
        // own width measure decides the break; the first character that overflows is removed
        // again.
        for (int i = startPos; i < text.length(); i++) {
            line.append(text.charAt(i));
            if (printer.getTextWidth(line.toString()) > maxWidth) {
                line.setLength(0);
                line.append(text.substring(startPos, i));
                break;
            }
        }
        return line.toString();
    }

    private String getCellOrEmpty(int i, List<String> strings, int rows) {
        if (strings == null) return "";
        // Shorter columns are padded at the top: with 3 rows and a one-line column, rows 0 and 1
        // are empty and row 2 gets its only entry.
        int paddingRows = rows - strings.size();
        if (i < paddingRows) return "";
        return strings.get(i - paddingRows);
    }

    private void printSeparator(DPPosPrinterService printer, Character chr, PrintTextSize fontSize) {
        // Fills exactly one printed line with the given character at this font size.
        int characters = printer.getCharsPerLine(fontSize);
        char[] sep = new char[characters];
        for (int i = 0; i < characters; i++) {
            sep[i] = chr;
        }

        // LARGE text needs two feed lines; every other size needs one, the same rule printRow uses
        // between rows.
        int paperMove = fontSize != PrintTextSize.LARGE ? 1 : 2;
        printer.printText(String.valueOf(sep), fontSize)
                .feedLines(paperMove);
    }
}
