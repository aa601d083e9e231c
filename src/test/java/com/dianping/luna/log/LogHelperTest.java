/*
 * Follows one print trace through failure and recovery. An auto-printed order fails to print
 * because Bluetooth is off. Its failure report fails too, because the app's hosts point at a
 * closed port, so the trace stays in the log database with next action "error". Once the mock
 * environment is restored, the next heartbeat sends the trace to the server and the row is
 * deleted. nextAction reads that row directly through LogDatabaseHelper.
 */
package com.dianping.luna.log;

import android.content.Intent;
import android.database.Cursor;

import com.dianping.holybase.debug.DebugUtils;
import com.dianping.holybase.debug.DomainInterceptor;
import com.dianping.holybase.debug.RequestInterceptor;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.dish.main.view.activity.MainActivity;
import com.dianping.luna.dish.order.model.OrderModeManager;
import com.dianping.luna.dish.order.presenter.OrderSync;
import com.dianping.luna.heartbeat.HeartBeatService;
import com.dianping.luna.printer.BluetoothPrinter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogHelperTest extends StandInTest {

    private static final String REPORT = "/orderdish/reportorderfail.odm";

    /** What the open print trace of the order waits for next, null once it is deleted. */
    private static String nextAction(String orderViewId) {
        // The order id is passed as a bound query argument; the cursor is closed by
        // try-with-resources, and only the first row's value is returned.
        try (Cursor row = new LogDatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(
                "select " + LogDatabaseHelper.Fields.NEXTACTION + " from " + LogDatabaseHelper.TABLE
                        + " where " + LogDatabaseHelper.Fields.ORDERVIEWID + " = ?", new String[]{orderViewId})) {
            return row.moveToNext() ? row.getString(0) : null;
        }
    }

    /** The phone loses its network: the app's hosts lead where nothing answers. */
    private static void goOffline() throws Exception {
        // Binding to port 0 lets the system pick a free loopback port; closing the socket leaves
        // that port with no listener, so requests are refused instead of hanging.
        int port;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        DebugUtils.setMockUrl(RuntimeEnvironment.getApplication(), "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "/");
        RequestInterceptor interceptor = DomainInterceptor.getInstance();
        interceptor.resetDomains();
        // The domains are reset and switched to MOCK so that requests use the dead URL just set.
        interceptor.switchDomain(RequestInterceptor.DomainType.MOCK);
    }

    /** The heartbeat the login started, run as the system would: it beats at once. */
    private static void beat() {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (HeartBeatService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(HeartBeatService.class, intent).create().startCommand(0, 1);
                return;
            }
        }
        // The test fails here if sign-in recorded no heartbeat start.
        throw new AssertionError("the login started no heartbeat");
    }

    @Test
    public void aTraceWhoseReportFailedGoesOutAtTheNextBeatAndIsDeletedOnceNamed() throws Exception {
        // bonded(false) keeps Bluetooth off, so the receipt fails to print.
        BluetoothPrinter printer = BluetoothPrinter.bonded(false);
        StandIn.launch(MainActivity.class, StandIn.signIn("lakeside", "lake2026"));
        // The order is added only once auto mode is on; the trace's first action is checked below
        // as auto_print_order.
        StandIn.waitFor(() -> OrderModeManager.getInstance().isAutoMode());
        String order = StandIn.server().orders.addOrder(JsonParser.parseString("{\"shopId\": 1001, \"tableNo\": \"A09\","
                + " \"orderType\": 10, \"dishes\": [{\"name\": \"龙井虾仁\", \"price\": \"92.00\", \"count\": 1}], \"people\": 2}").getAsJsonObject());
        OrderSync.start();
        StandIn.waitFor(() -> StandIn.server().orders.status(order) == 2);
        OrderSync.next();
        OrderSync.waitForReceipt(order);
        // Bluetooth is off, so the receipt fails; the phone is offline, so its report fails too
        goOffline();
        // printer.waitFor also delivers pending printer-service starts on every poll, which lets
        // the failed print run its course.
        printer.waitFor(() -> "error".equals(nextAction(order)));
        assertEquals("error", nextAction(order));
        // Restoring the mock environment lets the heartbeat reach the server again.
        StandIn.useMockEnvironment();

        beat();
        StandIn.waitFor(() -> nextAction(order) == null);
        assertNull(nextAction(order));
        // Exactly one failed trace for shop 1001 and this order must reach the server.
        List<JsonObject> traces = StandIn.server().printing.failedTraces(1001, order);
        assertEquals(1, traces.size());
        assertEquals("error", traces.get(0).get("nextAction").getAsString());
        // curActionChain is a comma-separated list, and its first element is checked.
        assertEquals("auto_print_order", traces.get(0).get("curActionChain").getAsString().split(",")[0]);
    }
}
