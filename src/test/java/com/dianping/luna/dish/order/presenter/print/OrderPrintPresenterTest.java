package com.dianping.luna.dish.order.presenter.print;

import android.view.View;
import android.widget.ListView;

import com.dianping.luna.R;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.app.utils.PrintSettings;
import com.dianping.luna.dish.main.view.activity.MainActivity;
import com.dianping.luna.dish.order.model.entity.OrderInfo;
import com.dianping.luna.printer.BluetoothPrinter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OrderPrintPresenterTest extends StandInTest {

    private BluetoothPrinter printer;

    @After
    public void stopPrinter() {
        printer.stop();
    }

    /** The list's position of the order, -1 while the list does not show it. */
    private static int position(ListView list, String orderViewId) {
        for (int i = 0; list != null && list.getVisibility() == View.VISIBLE && i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof OrderInfo && orderViewId.equals(((OrderInfo) item).getOrderViewId())) {
                return i;
            }
        }
        return -1;
    }

    private static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void printsAnOrderFromTheListInTheChosenCopiesAndReportsIt() throws Exception {
        // the merchant chose two copies before
        PrintSettings.setPrintCount(RuntimeEnvironment.getApplication(), 2);
        printer = BluetoothPrinter.bonded(true);
        MainActivity main = StandIn.launch(MainActivity.class, StandIn.signIn("lakeside", "lake2026"));
        printer.connectSaved();
        // D20251216003 is taken: its row offers printing
        StandIn.waitFor(() -> position(main.findViewById(R.id.ls_order), "D20251216003") >= 0);
        ListView list = main.findViewById(R.id.ls_order);
        int position = position(list, "D20251216003");
        list.setSelection(position);
        ShadowLooper.idleMainLooper();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        StandIn.withText(row, "打印").performClick();
        assertEquals("已发送打印", ShadowToast.getTextOfLatestToast());

        // done when the second copy is cut off
        printer.waitFor(() -> count(new String(printer.printed(), "GB2312"), "\u001dVA\u0001") == 2
                && StandIn.server().printing.printStatus(1001, "D20251216003") == 1);
        assertEquals(1, StandIn.server().printing.printStatus(1001, "D20251216003"));
        String printed = new String(printer.printed(), "GB2312");
        assertEquals(2, count(printed, "示例点餐订单"));
        assertEquals(2, count(printed, "龙井虾仁"));
        assertEquals(2, count(printed, "米饭"));
        // total and paid on each copy
        assertEquals(4, count(printed, "98.00"));
    }
}
