/*
 * With a connected printer, starting the sync prints the kitchen ticket of a taken reservation
 * whose time has passed, and the server records ticket status 1. The printed text must hold the
 * reminder heading, the 11:30 time and 1019.
 */
package com.dianping.luna.dish.order.presenter.print;

import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.dish.main.view.activity.MainActivity;
import com.dianping.luna.dish.order.model.OrderModeManager;
import com.dianping.luna.dish.order.presenter.OrderSync;
import com.dianping.luna.printer.BluetoothPrinter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReservePrinterTest extends StandInTest {

    private BluetoothPrinter printer;

    /**
     * Stops the printer after every test, including failed ones, so it does not carry into the
     * next test.
     */
    @After
    public void stopPrinter() {
        printer.stop();
    }

    @Test
    public void aDueReservationPrintsItsKitchenTicketAndReportsIt() throws Exception {
        printer = BluetoothPrinter.bonded(true);
        StandIn.launch(MainActivity.class, StandIn.signIn("lakeside", "lake2026"));
        printer.connectSaved();
        StandIn.waitFor(() -> OrderModeManager.getInstance().isAutoMode());
        // D20251216005, taken, is reserved for 11:30 on a day gone by: its ticket is due
        OrderSync.start();

        // Uses the printer's own wait, because the ticket is printed and reported asynchronously
        // after the sync.
        printer.waitFor(() -> StandIn.server().printing.ticketStatus(1001, "D20251216005") == 1);
        assertEquals(1, StandIn.server().printing.ticketStatus(1001, "D20251216005"));
        // Decodes the bytes as GB2312 so the Chinese heading can be matched as text.
        String ticket = new String(printer.printed(), "GB2312");
        assertTrue(ticket, ticket.contains("备餐提醒"));
        assertTrue(ticket, ticket.contains("11:30"));
        assertTrue(ticket, ticket.contains("1019"));
    }
}
