/*
 * Lays out one order receipt as a PrintTask and writes it through a DPPosPrinterService. The
 * constructor pulls the head, detail, change and extra parts out of the order and groups its
 * dishes once: base dishes merge with those from type-2 changes and are ordered by category, then
 * rank. print writes the header, the combined remarks, the order time and id, a
 * name/quantity/price table, the totals and the shop name, then feeds and cuts the paper. printRow
 * splits each row into three columns sized from the printer's line width, wraps each column with
 * wrapLines and cutText, and bottom-aligns short columns through lineAt. getProgressListener
 * returns the listener the caller supplied.
 */
package com.dianping.luna.dish.order.presenter.print;

import com.dianping.holy.framework.services.ServiceLocator;
import com.dianping.holybase.util2.CollectionUtils;
import com.dianping.luna.app.model.UserProfile;
import com.dianping.luna.app.service.AccountService;
import com.dianping.luna.app.utils.TextUtils;
import com.dianping.luna.dish.order.bean.ODMDishItem;
import com.dianping.luna.dish.order.bean.ODMOrderChangeInfo;
import com.dianping.luna.dish.order.bean.ODMOrderDetail;
import com.dianping.luna.dish.order.bean.ODMOrderDetailExtraInfo;
import com.dianping.luna.dish.order.bean.ODMOrderDetailHeadInfo;
import com.dianping.luna.dish.order.bean.ODMOrderGroupInfoItem;
import com.dianping.luna.dish.order.bean.ODMPrintInfo;
import com.dianping.luna.printer.core.CharSizeListener;
import com.dianping.luna.printer.core.DPPosPrinterService;
import com.dianping.luna.printer.core.PrintAlignment;
import com.dianping.luna.printer.core.PrintCommands;
import com.dianping.luna.printer.core.PrintTextSize;
import com.dianping.luna.printer.presenter.PrintTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrderReceiptPrinter implements PrintTask {
    /**
     * While this is null, every method runs its own body; when it is set and PatchProxy.isSupport
     * accepts a call, the guarded methods return PatchProxy's result instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Only stored here and returned by getProgressListener; this class never calls it itself.
     */
    private CharSizeListener printCallback;
    /**
     * Built once in the constructor. Its keys run 0, 1, 2… in ascending category order (they are
     * not the category ids), and it is null when the order has no dishes.
     */
    private LinkedHashMap<Integer, ArrayList<ODMDishItem>> dishesByGroup;

    private ODMOrderDetail orderDetail;
    private ODMOrderGroupInfoItem groupInfo;
    private ODMOrderChangeInfo[] changedInfos;
    private ODMOrderDetailExtraInfo extraInfo;
    private ODMOrderDetailHeadInfo headInfo;

    /**
     * Order matters: groupInfo and changedInfos must be assigned before collectDishes runs,
     * because it reads both. collectDishes reads groupInfo.dishes without checking groupInfo, so
     * orderDetail.detail must be set.
     */
    public OrderReceiptPrinter(ODMPrintInfo printInfo, CharSizeListener printCallback) {
        this.orderDetail = printInfo.orderDetail;
        this.printCallback = printCallback;
        headInfo = orderDetail.headInfo;
        groupInfo = orderDetail.detail;
        changedInfos = orderDetail.changedInfos;
        extraInfo = orderDetail.extraInfo;
        dishesByGroup = collectDishes();
    }

    /**
     * Returns the same printer it was given, after writing the whole receipt and cutting the
     * paper. headInfo, extraInfo and groupInfo (for the takeaway check) are read directly, so they
     * must be non-null.
     */
    @Override
    public DPPosPrinterService print(DPPosPrinterService printer) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{printer}, this, changeQuickRedirect, false, 1468)) {
            return (DPPosPrinterService) PatchProxy.accessDispatch(new Object[]{printer}, this, changeQuickRedirect, false, 1468);
        }

        // header
        printer.printAligned("示例点餐订单", PrintTextSize.LARGE, PrintAlignment.MIDDLE);
        printer.feedLines(2);
        String orderPrintTip = "";
        if (!TextUtils.isEmpty((CharSequence) orderDetail.orderPrintTip)) {
            orderPrintTip = orderDetail.orderPrintTip;
        }
        // Centres the tip between dashes and counts each tip character as two columns. With 32
        // large columns and a 4-character tip, space is 24 and 12 dashes go on each side: 12 + 8 +
        // 12 = 32. An empty tip gives a plain line of dashes; a tip too long for the line makes
        // space negative, so no dashes are printed.
        int space = printer.getCharsPerLine(PrintTextSize.LARGE) - orderPrintTip.length() * 2;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < space / 2; i++) {
            builder.append('-');
        }
        printer.printText(builder + orderPrintTip + builder, PrintTextSize.LARGE);
        printer.feedLines(2);
        // out eat
        if (groupInfo.remark != null && groupInfo.remark.contains("外带")) {
            printer.printText("外带", PrintTextSize.LARGE);
            printer.feedLines(2);
        }
        // Reservation_pickup_time
        if (!TextUtils.isEmpty((CharSequence) orderDetail.fetchTime) && orderDetail.fetchTime.length() > 11) {
            printer.printText("预约取餐 " + orderDetail.fetchTime.substring(11, orderDetail.fetchTime.length()), PrintTextSize.LARGE);
            printer.feedLines(2);
        }

        if (!TextUtils.isEmpty((CharSequence) orderDetail.headInfo.tableNo)) {
            printer.printText("桌号 " + orderDetail.headInfo.tableNo, PrintTextSize.LARGE);
            printer.feedLines(2);
        }
        //取餐号
        if (!TextUtils.isEmpty((CharSequence) orderDetail.headInfo.barCode)) {
            printer.printText("取餐号 " + orderDetail.headInfo.barCode, PrintTextSize.LARGE);
            printer.feedLines(2);
        }
        //人数
        if (orderDetail.headInfo.peopleCount > 0) {
            printer.printText("人数 " + orderDetail.headInfo.peopleCount, PrintTextSize.LARGE);
            printer.feedLines(2);
        }
        // Header end
        printer.printDivider();
        printer.feedLines(1);

        // Collects the order remark and the type-2 change remarks into one line joined by |, which
        // is printed only when the result is not blank.
        StringBuilder sb1 = new StringBuilder();

        if (groupInfo != null && !TextUtils.isEmpty((CharSequence) groupInfo.remark) && !TextUtils.isEmpty((CharSequence) groupInfo.remark.trim())) {
            String remark = groupInfo.remark.replace(" ", "");
            // strip every takeaway marker together with the character after it
            while (true) {
                int index = remark.indexOf("外带");
                if (index == -1) {
                    break;
                }
                // replace drops every copy of the found marker together with its next character,
                // not just the copy at index. Each pass shortens the string, so the loop ends.
                // Example: the marker followed by ABC becomes BC.
                remark = remark.replace(remark.substring(index, Math.min(index + 3, remark.length())), "");
            }
            sb1.append(remark.trim());
        }
        if (!CollectionUtils.isEmpty(changedInfos)) {
            for (ODMOrderChangeInfo changeInfo : changedInfos) {
                // Only changes of type 2 add remarks, the same type that collectDishes takes extra
                // dishes from. Blank remarks are skipped, so no empty segment appears between
                // separators.
                if (changeInfo.type == 2 && !TextUtils.isEmpty((CharSequence) changeInfo.remark) && !TextUtils.isEmpty((CharSequence) changeInfo.remark.trim())) {
                    if (!TextUtils.isEmpty((CharSequence) sb1.toString())) {
                        sb1.append("|");
                    }
                    sb1.append(changeInfo.remark.trim());
                }
            }
        }
        if (!TextUtils.isEmpty((CharSequence) sb1.toString()) && !TextUtils.isEmpty((CharSequence) sb1.toString().trim())) {
            printer.printText("备注:" + sb1, PrintTextSize.NORMAL);
            printer.feedLines(1);
            printer.printDivider();
            printer.feedLines(1);
        }

        printer.printText("下单时间:" + headInfo.orderTime, PrintTextSize.NORMAL);
        printer.feedLines(1);
        printer.printText("订单编号:" + headInfo.orderViewId, PrintTextSize.NORMAL);
        printer.feedLines(2);
        // A full line of asterisks, sized to the normal-text width, opens the dish table; the same
        // rule closes the totals before the shop name.
        printer.printAligned(PrintCommands.repeatChar(printer.getCharsPerLine(PrintTextSize.NORMAL), '*'), PrintTextSize.NORMAL, PrintAlignment.MIDDLE);
        printer.feedLines(1);
        printRow(printer, "名称", "数量", "价格", PrintTextSize.NORMAL);

        printer.printDivider();

        // Groups come out in ascending category order because the map keeps insertion order; a
        // null map (no dishes) leaves the table empty.
        if (dishesByGroup != null) {
            Set<Map.Entry<Integer, ArrayList<ODMDishItem>>> groups = dishesByGroup.entrySet();
            for (Map.Entry<Integer, ArrayList<ODMDishItem>> group : groups) {
                ArrayList<ODMDishItem> items = group.getValue();
                if (!CollectionUtils.isEmpty(items)) {
                    for (int i = 0; i < items.size(); i++) {
                        // dishType 0 prints a plain row, with the hint label title in parentheses
                        // in front when there is one. dishType 1 prints a set-meal row, then one
                        // dash-prefixed row per package dish with empty quantity and price. Any
                        // other dishType prints nothing.
                        if (items.get(i).dishType == 0) {
                            if (items.get(i).hintLabel != null && !TextUtils.isEmpty((CharSequence) items.get(i).hintLabel.title)) {
                                printRow(printer, "(" + items.get(i).hintLabel.title + ")" + items.get(i).dishName, "x" + items.get(i).dishCount, items.get(i).totalCurrentPrice, PrintTextSize.NORMAL);
                            } else {
                                printRow(printer, items.get(i).dishName, "x" + items.get(i).dishCount, items.get(i).totalCurrentPrice, PrintTextSize.NORMAL);
                            }
                            printer.feedLines(1);
                        } else if (items.get(i).dishType == 1) {
                            printRow(printer, "[套餐]" + items.get(i).dishName, "x" + items.get(i).dishCount, items.get(i).totalCurrentPrice, PrintTextSize.NORMAL);
                            printer.feedLines(1);
                            if (!CollectionUtils.isEmpty(items.get(i).packageDishes)) {
                                for (int j = 0; j < items.get(i).packageDishes.length; j++) {
                                    printRow(printer, "-" + items.get(i).packageDishes[j], "", "", PrintTextSize.NORMAL);
                                    printer.feedLines(1);
                                }
                            }
                        }
                    }
                    // A divider follows each non-empty group, so the groups are separated on
                    // paper.
                    printer.printDivider();
                }
            }
        }
        // extra
        printRow(printer, "总价", "", extraInfo.totalConsumptionPrice, PrintTextSize.NORMAL);
        printer.feedLines(1);
        if (!TextUtils.isEmpty((CharSequence) extraInfo.totalDiscountAmount)) {
            printRow(printer, "优惠", "", extraInfo.totalDiscountAmount, PrintTextSize.NORMAL);
            printer.feedLines(1);
        }
        if (!TextUtils.isEmpty((CharSequence) extraInfo.totalRefundAmount)) {
            printRow(printer, "退款", "", extraInfo.totalRefundAmount, PrintTextSize.NORMAL);
            printer.feedLines(1);
        }
        if (!TextUtils.isEmpty((CharSequence) extraInfo.totalPayPrice)) {
            printRow(printer, "实付", "", extraInfo.totalPayPrice, PrintTextSize.NORMAL);
            printer.feedLines(1);
        }

        printer.printAligned(PrintCommands.repeatChar(printer.getCharsPerLine(PrintTextSize.NORMAL), '*'), PrintTextSize.NORMAL, PrintAlignment.MIDDLE);
        printer.feedLines(1);
        // The shop name comes from the account service's current profile at print time, not from
        // the order, and is left out when the profile or the name is missing.
        UserProfile userProfile = ((AccountService) ServiceLocator.getInstance().getAccountService()).getUserProfile();
        if (userProfile != null && !TextUtils.isEmpty((CharSequence) userProfile.curShopName)) {
            printer.printAligned(userProfile.curShopName, PrintTextSize.NORMAL, PrintAlignment.MIDDLE);
        }
        // Extra feed before the cut keeps the last lines clear of the blade.
        printer.feedLines(5);
        printer.cutPaper();

        return printer;
    }

    /**
     * Reads orderViewId from the order detail itself, not from headInfo.
     */
    public String getOrderViewId() {
        return orderDetail.orderViewId;
    }

    @Override
    public CharSizeListener getProgressListener() {
        return printCallback;
    }

    /**
     * Merges the base dishes with the dishes of every type-2 change, base dishes first, and groups
     * them. It returns null when neither source has a dish, which print treats as an empty table.
     */
    private LinkedHashMap<Integer, ArrayList<ODMDishItem>> collectDishes() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1469)) {
            return (LinkedHashMap) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1469);
        }
        ODMDishItem[] orderDishItems = groupInfo.dishes;
        ArrayList<ODMDishItem> items = new ArrayList<>();
        if (!CollectionUtils.isEmpty(orderDishItems)) {
            Collections.addAll(items, orderDishItems);
        }
        if (!CollectionUtils.isEmpty(changedInfos)) {
            for (ODMOrderChangeInfo changeInfo : changedInfos) {
                if (changeInfo.type == 2 && !CollectionUtils.isEmpty(changeInfo.dishes)) {
                    Collections.addAll(items, changeInfo.dishes);
                }
            }
        }
        // The list is copied into an array for groupDishes; a non-empty list always gives a
        // non-empty array.
        if (!CollectionUtils.isEmpty(items)) {
            ODMDishItem[] dishItems = new ODMDishItem[items.size()];
            for (int i = 0; i < items.size(); i++) {
                dishItems[i] = items.get(i);
            }
            if (!CollectionUtils.isEmpty(dishItems)) {
                return groupDishes(dishItems);
            }
        }
        return null;
    }

    /**
     * Orders the dishes on two levels: categories ascending, then ranks ascending within each
     * category, with input order kept among equal ranks. Example with (category, rank) A(5,2),
     * B(3,1), C(5,1): categories [5,3] sort to [3,5], so key 0 holds [B] and key 1 holds [C, A].
     */
    private LinkedHashMap<Integer, ArrayList<ODMDishItem>> groupDishes(ODMDishItem[] dishes) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dishes}, this, changeQuickRedirect, false, 1470)) {
            return (LinkedHashMap) PatchProxy.accessDispatch(new Object[]{dishes}, this, changeQuickRedirect, false, 1470);
        }
        LinkedHashMap<Integer, ArrayList<ODMDishItem>> dishesByGroup = new LinkedHashMap<>();
        // Distinct category ids in first-seen order; contains on the boxed list compares by value.
        ArrayList<Integer> categoryIds = new ArrayList<>();
        for (ODMDishItem dish : dishes) {
            if (!categoryIds.contains(dish.categoryId)) {
                categoryIds.add(dish.categoryId);
            }
        }
        int[] categoryIdsArray = new int[categoryIds.size()];
        for (int i = 0; i < categoryIds.size(); i++) {
            categoryIdsArray[i] = categoryIds.get(i);
        }
        categoryIdsArray = sortAscending(categoryIdsArray);
        for (int i = 0; i < categoryIdsArray.length; i++) {
            ArrayList<ODMDishItem> mid = new ArrayList<>();
            for (ODMDishItem dish : dishes) {
                if (categoryIdsArray[i] == dish.categoryId) {
                    mid.add(dish);
                }
            }
            ArrayList<Integer> ranks = new ArrayList<>();
            for (int j = 0; j < mid.size(); j++) {
                if (!ranks.contains(mid.get(j).rank)) {
                    ranks.add(mid.get(j).rank);
                }
            }
            int[] rankArray = new int[ranks.size()];
            for (int j = 0; j < ranks.size(); j++) {
                rankArray[j] = ranks.get(j);
            }
            rankArray = sortAscending(rankArray);
            ArrayList<ODMDishItem> fin = new ArrayList<>();
            for (int j : rankArray) {
                for (int k = 0; k < mid.size(); k++) {
                    if (j == mid.get(k).rank) {
                        fin.add(mid.get(k));
                    }
                }
            }
            // Keyed by position i, not by category id, so the keys are 0..n-1 and insertion order
            // carries the sort.
            dishesByGroup.put(i, fin);
        }
        return dishesByGroup;
    }

    /**
     * Sorts in place and returns the same array: each position i takes the smallest remaining
     * value by swapping. Example [5,3,4]: at i=0, 5 and 3 swap to give [3,5,4]; at i=1, 5 and 4
     * swap to give [3,4,5]. Arrays of length 0 or 1 come back unchanged.
     */
    private int[] sortAscending(int[] inOutSeq) {
        for (int i = 0; i < inOutSeq.length - 1; i++) {
            for (int j = i + 1; j < inOutSeq.length; j++) {
                if (inOutSeq[i] > inOutSeq[j]) {
                    int mid = inOutSeq[j];
                    inOutSeq[j] = inOutSeq[i];
                    inOutSeq[i] = mid;
                }
            }
        }
        return inOutSeq;
    }

    /**
     * Lays out three columns from the line width L: the quantity column is centred, the name fills
     * the space to its left less one column, and the price fills the space to its right. Example:
     * with L=32 and num x2 of width 2, numWidth is 2, numLeft 15, numRight 16, nameWidth 14, and
     * priceWidth 14 starting at column 18.
     */
    private void printRow(DPPosPrinterService printer, String name, String num, String price, PrintTextSize Size) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{printer, name, num, price, Size}, this, changeQuickRedirect, false, 1471)) {
            PatchProxy.accessDispatchVoid(new Object[]{printer, name, num, price, Size}, this, changeQuickRedirect, false, 1471);
            return;
        }
        int lineWidth = printer.getCharsPerLine(Size);
        int maxNumWidth = 6;
        // The quantity column is at least 2 and at most 6 columns wide, whatever the width of its
        // text.
        int numWidth = Math.max(2, Math.min(printer.getTextWidth(num), maxNumWidth));

        int numLeft = (lineWidth - numWidth) / 2;
        int numRight = numLeft + numWidth - 1;

        int pricePadding = 1;
        // Simplifies to lineWidth - numRight - 2, the columns from numRight + 2 to the end of the
        // line.
        int priceWidth = lineWidth - pricePadding - (numRight + 2) + 1;
        int pricePrintOffset = numRight + 2;
        int namePadding = 1;
        int nameWidth = numLeft - namePadding;

        List<String> nameLines = wrapLines(printer, name, nameWidth);
        List<String> numLines = wrapLines(printer, num, numWidth);
        List<String> priceLines = wrapLines(printer, price, priceWidth);

        // Every column is padded to the height of the tallest one; if all three texts are empty,
        // no row is printed.
        int rowCnt = Math.max(nameLines.size(), Math.max(numLines.size(), priceLines.size()));


        // A single-line price is right-aligned: with L=32 and a 5-column price, the offset becomes
        // 27. Wrapped prices keep the left-aligned offset numRight + 2.
        if (priceLines.size() == 1) {
            pricePrintOffset = lineWidth - printer.getTextWidth(priceLines.get(0));
        }
        // Shorter columns are bottom-aligned through lineAt. A line feed goes between rows but not
        // after the last one, so callers feed after the row themselves.
        for (int i = 0; i < rowCnt; i++) {
            printer.printRow(lineAt(i, nameLines, rowCnt),
                    lineAt(i, numLines, rowCnt), numLeft,
                    lineAt(i, priceLines, rowCnt), pricePrintOffset,
                    Size);
            if (i != rowCnt - 1) {
                printer.feedLines(1);
            }
        }
    }

    /**
     * Splits text into consecutive pieces that each fit wrapWidth columns by the printer's
     * measure. Text that TextUtils.isEmpty treats as empty gives an empty list, and so does a
     * width below 1.
     */
    private List<String> wrapLines(DPPosPrinterService printer, String text, int wrapWidth) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{printer, text, new Integer(wrapWidth)}, this, changeQuickRedirect, false, 1472)) {
            return (List) PatchProxy.accessDispatch(new Object[]{printer, text, new Integer(wrapWidth)}, this, changeQuickRedirect, false, 1472);
        }
        List<String> lines = new ArrayList<>(3);
        if (wrapWidth < 1) {
            return lines;
        }
        int printWidth;
        String line;
        while (!TextUtils.isEmpty((CharSequence) text)) {
            printWidth = printer.getTextWidth(text);
            // The cut width is capped by the whole text's width, so text that already fits comes
            // back as one line. The piece's length is then removed from the front before the next
            // pass.
            line = cutText(printer, text, 0, Math.min(printWidth, wrapWidth));
            lines.add(line);
            text = text.substring(line.length());
        }
        return lines;
    }

    /**
     * Grows a prefix from startPos one character at a time. At the first character that pushes the
     * width past maxWidth, it returns the characters before it; if the end comes first, the whole
     * tail is returned. Example: with one column per character, ABCDE and maxWidth 3 stop at D and
     * return ABC.
     */
    private String cutText(DPPosPrinterService printer, String text, int startPos, int maxWidth) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{printer, text, new Integer(startPos), new Integer(maxWidth)}, this, changeQuickRedirect, false, 1473)) {
            return (String) PatchProxy.accessDispatch(new Object[]{printer, text, new Integer(startPos), new Integer(maxWidth)}, this, changeQuickRedirect, false, 1473);
        }
        // Empty text, a zero width, or a start at or past the end each give an empty string.
        if (TextUtils.isEmpty((CharSequence) text) || maxWidth == 0 || startPos >= text.length()) {
            return "";
        }
        StringBuilder cutText = new StringBuilder();
        for (int i = startPos; i < text.length(); i++) {
            cutText.append(text.charAt(i));
            if (printer.getTextWidth(cutText.toString()) > maxWidth) {
                cutText.setLength(0);
                cutText.append(text.substring(startPos, i));
                break;
            }
        }
        return cutText.toString();
    }

    /**
     * Bottom-aligns a column of lines within expectedCount rows, so the first expectedCount minus
     * size rows get an empty string. Example: expectedCount 3 and one line give empty, empty, then
     * that line for i = 0, 1, 2. A null list gives empty strings.
     */
    private String lineAt(int i, List<String> lines, int expectedCount) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(i), lines, new Integer(expectedCount)}, this, changeQuickRedirect, false, 1474)) {
            return (String) PatchProxy.accessDispatch(new Object[]{new Integer(i), lines, new Integer(expectedCount)}, this, changeQuickRedirect, false, 1474);
        }
        if (lines == null) {
            return "";
        }

        i -= (expectedCount - lines.size());
        return i >= 0 ? lines.get(i) : "";
    }
}
