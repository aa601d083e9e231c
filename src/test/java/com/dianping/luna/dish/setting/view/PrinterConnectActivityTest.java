/*
 * Connects a Bluetooth printer from the settings tab when none is connected yet. The printer cell
 * opens the scan screen, the test delivers the discovery broadcast by hand, the connect button is
 * tapped, and the print settings screen that follows must show the printer's name.
 * BluetoothPrinter supplies the device, and stopPrinter stops it after the test.
 */
package com.dianping.luna.dish.setting.view;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.TextView;

import com.dianping.luna.R;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.dish.main.view.activity.MainActivity;
import com.dianping.luna.printer.BluetoothPrinter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrinterConnectActivityTest extends StandInTest {

    private BluetoothPrinter printer;

    @After
    public void stopPrinter() {
        // Stopped after each test so the printer does not carry over into the next one.
        printer.stop();
    }

    @Test
    public void connectsTheFoundPrinterAndShowsItInPrintSettings() throws Exception {
        printer = BluetoothPrinter.bonded(true);
        MainActivity main = StandIn.launch(MainActivity.class, StandIn.signIn("lakeside", "lake2026"));
        StandIn.openTab(main, "我的");
        // no printer yet: the printer cell opens the scan
        main.findViewById(R.id.setting_print).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals("luna://printerscan", scan.getDataString());
        PrinterConnectActivity connect = StandIn.launch(PrinterConnectActivity.class, scan);

        // discovery finds the printer
        connect.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer.device));
        printer.waitFor(() -> StandIn.withText(connect.findViewById(R.id.printer_list), "GP-58") != null);
        connect.findViewById(R.id.printer_connect_btn).performClick();

        // Connecting finishes asynchronously. The screen then starts print settings, which is
        // waited for by peeking so the intent is still there to take.
        printer.waitFor(() -> shadowOf(connect).peekNextStartedActivity() != null);
        Intent settings = shadowOf(connect).getNextStartedActivity();
        assertEquals("luna://printsetting", settings.getDataString());
        PrinterSettingActivity printSetting = StandIn.launch(PrinterSettingActivity.class, settings);
        assertEquals("GP-58", ((TextView) printSetting.findViewById(R.id.printer_bluetooth_text)).getText().toString());
    }
}
