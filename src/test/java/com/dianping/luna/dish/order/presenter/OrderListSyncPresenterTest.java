/*
 * With a bonded Bluetooth printer that is turned off, a new order that the auto sync takes still
 * has its receipt queued. The server is then told print status 2 while no byte reaches the
 * printer.
 */
package com.dianping.luna.dish.order.presenter;

import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.dish.main.view.activity.MainActivity;
import com.dianping.luna.dish.order.model.OrderModeManager;
import com.dianping.luna.printer.BluetoothPrinter;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OrderListSyncPresenterTest extends StandInTest {

    @Test
    public void anOrderQueuedWhileBluetoothIsOffIsReportedNotPrinted() throws Exception {
        BluetoothPrinter printer = BluetoothPrinter.bonded(false);
        StandIn.launch(MainActivity.class, StandIn.signIn("lakeside", "lake2026"));
        // the shop takes orders without checking the printer: the sync takes a new order, and the
        // next refresh queues its receipt
        StandIn.waitFor(() -> OrderModeManager.getInstance().isAutoMode());
        String order = StandIn.server().orders.addOrder(JsonParser.parseString("{\"shopId\": 1001, \"tableNo\": \"A08\","
                + " \"orderType\": 10, \"dishes\": [{\"name\": \"西湖醋鱼\", \"price\": \"58.00\", \"count\": 1}], \"people\": 2}").getAsJsonObject());
        OrderSync.start();
        // Status 2 is what the server holds once the sync has taken the order. The receipt is only
        // queued at the refresh after that, which is why next() follows.
        StandIn.waitFor(() -> StandIn.server().orders.status(order) == 2);
        OrderSync.next();
        OrderSync.waitForReceipt(order);

        printer.waitFor(() -> StandIn.server().printing.printStatus(1001, order) == 2);
        assertEquals(2, StandIn.server().printing.printStatus(1001, order));
        // An empty byte array proves nothing was sent, while the status checks above show the
        // outcome was still reported.
        assertArrayEquals(new byte[0], printer.printed());
    }
}
