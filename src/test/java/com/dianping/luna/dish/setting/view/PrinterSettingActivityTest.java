/*
 * Covers the print settings screen of a signed-in shop: copies and paper width are kept across
 * reopening and reach PrinterSession; receipts take the width of the paper chosen after a
 * simulated boot; a test print sends an exact byte sequence; a test print without a printer shows
 * a toast. BluetoothPrinter records what it receives through printed(), which grows with each
 * print, so receiptSince reads only the part after a given offset.
 */
package com.dianping.luna.dish.setting.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dianping.holybase.util2.AppUrl;
import com.dianping.luna.R;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.app.widget.NumberPicker;
import com.dianping.luna.dish.order.view.activity.OrderDetailActivity;
import com.dianping.luna.dish.order.view.activity.OrderDetailActivityTest;
import com.dianping.luna.printer.BluetoothPrinter;
import com.dianping.luna.printer.presenter.PrinterSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrinterSettingActivityTest extends StandInTest {

    private BluetoothPrinter printer;

    @Before
    public void signIn() throws Exception {
        // Every test opens the screen as this signed-in merchant.
        StandIn.signIn("lakeside", "lake2026");
    }

    @After
    public void stopPrinter() {
        // Tests that never connect a printer leave the field null.
        if (printer != null) {
            printer.stop();
        }
    }

    private static ActivityController<PrinterSettingActivity> open() {
        // The screen is opened from the same app URL the other screens start it with. setup() runs
        // it through create, start and resume.
        return Robolectric.buildActivity(PrinterSettingActivity.class, new AppUrl.IntentUrlBuilder("printsetting").build()).setup();
    }

    private static String text(PrinterSettingActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void copiesAndPaperAreKeptOnReopening() throws Exception {
        ActivityController<PrinterSettingActivity> first = open();
        PrinterSettingActivity screen = first.get();
        assertEquals("1联", text(screen, R.id.print_number_text));
        assertEquals("58mm", text(screen, R.id.printer_type_text));

        screen.findViewById(R.id.print_number_layout).performClick();
        Dialog copies = ShadowDialog.getLatestDialog();
        // Picker value 1 ends up as two copies ("2联", config.copies 2), so the picker's value is
        // one less than the count.
        StandIn.find(copies.getWindow().getDecorView(), NumberPicker.class).setValue(1);
        copies.findViewById(R.id.button1).performClick();
        screen.findViewById(R.id.printer_type_layout).performClick();
        AlertDialog paper = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is the 80mm paper, stored as paperType 1.
        shadowOf(paper).clickOnItem(1);
        // Destroying the first screen makes the next one read the stored values, not the live
        // view.
        first.pause().stop().destroy();

        PrinterSettingActivity again = open().get();
        assertEquals("2联", text(again, R.id.print_number_text));
        assertEquals("80mm", text(again, R.id.printer_type_text));
        // the printer prints what the screen shows
        assertEquals(2, PrinterSession.getInstance().config.copies);
        assertEquals(1, PrinterSession.getInstance().config.paperType);
    }

    @Test
    public void afterANewStartReceiptsAreAsWideAsThePaperChosen() throws Exception {
        printer = BluetoothPrinter.bonded(true).connectSaved();
        OrderDetailActivity order = OrderDetailActivityTest.openFromList("D20251216003");
        // 80mm paper gives a 48-character star line and 58mm gives 32. The second call, back to
        // 58mm, shows the width follows each new choice.
        assertEquals("80mm", 48, widthAfterNewStart(order, 1));
        assertEquals("58mm", 32, widthAfterNewStart(order, 0));
    }

    /** Chooses the paper, starts the app's background work again as a boot does, prints the order: its star line's width. */
    private int widthAfterNewStart(OrderDetailActivity order, int paper) throws Exception {
        ActivityController<PrinterSettingActivity> screen = open();
        screen.get().findViewById(R.id.printer_type_layout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(paper);
        screen.pause().stop().destroy();
        // The boot broadcast restarts the app's background work. Idling the main looper lets its
        // receivers run before the order is printed.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();

        // printed() holds every byte received so far, so its current length marks where this
        // receipt begins.
        int before = printer.printed().length;
        order.findViewById(R.id.right_btn).performClick();
        // The wait ends once the receipt's paid-amount line has arrived, so the whole star line is
        // already there.
        printer.waitFor(() -> receiptSince(before).contains("实付"));
        // The first run of asterisks is taken as the receipt's width.
        Matcher stars = Pattern.compile("\\*+").matcher(receiptSince(before));
        assertTrue(stars.find());
        return stars.group().length();
    }

    private String receiptSince(int offset) throws Exception {
        byte[] all = printer.printed();
        // Decoded as GB2312, the charset the receipt text is sent in.
        return new String(all, offset, all.length - offset, "GB2312");
    }

    @Test
    public void testPrintSendsTheTestTicketToThePrinter() throws Exception {
        printer = BluetoothPrinter.bonded(true).connectSaved();
        PrinterSettingActivity screen = open().get();

        screen.findViewById(R.id.print_test_order).performClick();
        printer.waitFor(() -> "测试打印成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("测试打印成功", ShadowToast.getTextOfLatestToast());

        ByteArrayOutputStream ticket = new ByteArrayOutputStream();
        // The expected ticket is built from command bytes, the GB2312 greeting and closing bytes.
        // It must equal everything the printer received.
        ticket.write(new byte[]{0x1B, 0x40, 0x10, 0x04, 0x05, 0x1B, 0x61, 0x01, 0x1D, 0x21, 0x00});
        ticket.write("欢迎使用点餐管家打印功能!".getBytes("GB2312"));
        ticket.write(new byte[]{0x0A, 0x0A, 0x0A, 0x0A, 0x0A, 0x1D, 0x56, 0x41, 0x01});
        assertArrayEquals(ticket.toByteArray(), printer.printed());
    }

    @Test
    public void testPrintWithoutAPrinterSaysSo() throws Exception {
        // No connected printer, so the screen shows "未连接" and the test print fails right away.
        printer = BluetoothPrinter.bonded(false);
        PrinterSettingActivity screen = open().get();
        assertEquals("未连接", text(screen, R.id.printer_bluetooth_text));

        screen.findViewById(R.id.print_test_order).performClick();
        // The toast appears at once, so no wait is needed.
        assertEquals("打印机未连接，请打开手机蓝牙，检测是否打开打印机再尝试连接打印机", ShadowToast.getTextOfLatestToast());
    }
}
