/*
 * Shows and edits the printer settings page: the connected Bluetooth printer's name, the paper
 * width (58mm or 80mm) and the number of copies per order, and lets the user send a test print.
 * onCreate wires the rows to onClick, registers two receivers and builds the copy-count picker,
 * and onResume then re-reads the stored width and count from PrintSettings. Bluetooth on/off
 * changes and in-app printer state broadcasts both end in invalidateDevice, which rewrites the
 * printer name label. Width and copy choices are saved to PrintSettings and pushed into the
 * PrinterManager singleton at once, and the receivers registered in onCreate are removed in
 * onDestroy.
 */
package com.dianping.luna.dish.setting.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dianping.atlas.judas.GAHelper;
import com.dianping.atlas.judas.GAType;
import com.dianping.holybase.util2.AppUrl;
import com.dianping.luna.R;
import com.dianping.luna.app.constants.EventNames;
import com.dianping.luna.app.service.UpdateInfo;
import com.dianping.luna.app.utils.BroadcastUtils;
import com.dianping.luna.app.utils.PrintSettings;
import com.dianping.luna.app.utils.PrinterStatusJson;
import com.dianping.luna.app.view.LunaActivity;
import com.dianping.luna.app.widget.NumberPickerDialog;
import com.dianping.luna.printer.BluetoothHelper;
import com.dianping.luna.printer.PrinterManager;
import com.dianping.luna.printer.core.CharSizeListener;
import com.dianping.luna.printer.core.DPPosPrinterService;
import com.dianping.luna.printer.core.PrintTextSize;
import com.dianping.luna.printer.presenter.PrintTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONObject;

public class PrinterSettingActivity extends LunaActivity implements View.OnClickListener {

    /**
     * When this is non-null and PatchProxy reports support for a method's index, the method hands
     * its arguments to PatchProxy and returns without running its own body. Each anonymous class
     * below has its own copy of this field and makes the same check.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    protected TextView mPrinterTypeText;
    protected View printerNameLayout;
    protected TextView printerNameTV;
    protected View printNumLayout;
    protected TextView printNumTV;
    protected Button printBtn;
    protected View printerLayout;
    /**
     * Copy-count picker offering 1 to 6. It is built in setupNumPickerDialog during onCreate, so
     * it is already set when onResume calls setValue on it.
     */
    protected NumberPickerDialog numDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2322)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2322);
            return;
        }
        super.onCreate(savedInstanceState);
        // The title means print settings.
        super.setTitle("打印设置");
        super.setContentView(R.layout.activity_print_setting);
        // The matching unregister happens in onDestroy, so both receivers stay registered for the
        // whole activity lifetime.
        registerBroadcastReceiver();
        printerNameLayout = findViewById(R.id.printer_bluetooth_layout);
        printerNameTV = (TextView) findViewById(R.id.printer_bluetooth_text);
        printNumLayout = findViewById(R.id.print_number_layout);
        printNumTV = (TextView) findViewById(R.id.print_number_text);
        printBtn = (Button) findViewById(R.id.print_test_order);
        printerLayout = findViewById(R.id.printer_type_layout);
        printerLayout.setOnClickListener(this);
        mPrinterTypeText = (TextView) findViewById(R.id.printer_type_text);
        printBtn.setOnClickListener(this);
        printerNameLayout.setOnClickListener(this);
        printNumLayout.setOnClickListener(this);
        // Fills the printer name label at once rather than waiting for a broadcast. The picker is
        // built next, and that also re-applies the stored copy count to PrinterManager through
        // setPeopleNum.
        invalidateDevice();
        setupNumPickerDialog();
    }

    private void registerBroadcastReceiver() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2323)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2323);
            return;
        }
        // 监听蓝牙开关
        BroadcastUtils.registerReceiverForActions(this, bluetoothReceiver, BluetoothAdapter.ACTION_STATE_CHANGED);

        // 监听打印机状态
        IntentFilter filter = new IntentFilter();
        // printerConnectReceiver matches this same action again. LocalBroadcastManager delivers it
        // only within this app's process, unlike the system Bluetooth broadcast registered above.
        filter.addAction("com.dianping.luna.print.state.changed");
        LocalBroadcastManager.getInstance(this).registerReceiver(printerConnectReceiver, filter);
    }

    private void unRegisterBroadcastReceiver() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2324)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2324);
            return;
        }
        // Pairs with the BroadcastUtils registration of bluetoothReceiver. The printer receiver is
        // removed from LocalBroadcastManager, because that is where it was registered.
        super.unregisterReceiver(bluetoothReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(printerConnectReceiver);
    }

    @Override
    protected void onResume() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2325)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2325);
            return;
        }
        super.onResume();
        // Refreshes everything another page may have changed, for example after returning from the
        // printer scan page opened by the name row.
        invalidateDevice();
        numDialog.setValue(PrintSettings.getPrintCount(this));
        // The count is followed by 联, so a stored count of 2 gives "2联".
        printNumTV.setText(PrintSettings.getPrintCount(this) + "联");
        // Stored type 0 shows 58mm and any other value shows 80mm, matching the two values saved
        // by the type dialog.
        mPrinterTypeText.setText(PrintSettings.getPrinterType(this) == 0 ? "58mm" : "80mm");
    }

    @Override
    public void onClick(View v) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2326)) {
            PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 2326);
            return;
        }
        // Each branch performs its row's action and then logs a tap event for that row.
        if (v.getId() == R.id.print_number_layout) {
            numDialog.show();
            GAHelper.trackEvent(EventNames.PRINT_COUNT, GAType.TAP);
        } else if (v.getId() == R.id.printer_bluetooth_layout) {
            // Opens the page behind the printerscan app URL. On return, onResume refreshes the
            // name label, and the printer state broadcast refreshes it too.
            startActivity(new AppUrl.IntentUrlBuilder("printerscan").build());
            GAHelper.trackEvent(EventNames.PRINTER, GAType.TAP);
        } else if (v.getId() == R.id.print_test_order) {
            printTest();
            GAHelper.trackEvent(EventNames.PRINT_TEST, GAType.TAP);
        } else if (v.getId() == R.id.printer_type_layout) {
            final CharSequence[] items = {"58mm", "80mm"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("打印机型号").setItems(items, new DialogInterface.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dialog, which}, this, changeQuickRedirect, false, 2123)) {
                        PatchProxy.accessDispatchVoid(new Object[]{dialog, which}, this, changeQuickRedirect, false, 2123);
                        return;
                    }
                    // The list index doubles as both the stored type and the retry delay. Tapping
                    // 58mm (index 0) stores type 0 with retry delay 0, and tapping 80mm (index 1)
                    // stores type 1 with delay 1.
                    if (which == 0) {
                        PrinterManager.getInstance().setRetryDelay(0);
                        PrintSettings.setPrinterType(PrinterSettingActivity.this, 0);
                    } else {
                        PrinterManager.getInstance().setRetryDelay(1);
                        PrintSettings.setPrinterType(PrinterSettingActivity.this, 1);
                    }
                    // The label is set here directly because showing and closing this dialog does
                    // not run onResume, which is where the label is normally set.
                    mPrinterTypeText.setText(items[which]);
                }
            });

            Dialog dialog = builder.create();
            dialog.show();
            GAHelper.trackEvent(EventNames.PRINTER_TYPE, GAType.TAP);
        }
    }


    /**
     * Feeds Bluetooth adapter state transitions into bluetoothStateChanged.
     */
    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, intent}, this, changeQuickRedirect, false, 2097)) {
                PatchProxy.accessDispatchVoid(new Object[]{context, intent}, this, changeQuickRedirect, false, 2097);
                return;
            }
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing extra yields BluetoothAdapter.ERROR, which matches no case in
                // bluetoothStateChanged and so changes nothing.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                bluetoothStateChanged(state);
            }
        }
    };

    @Override
    protected JSONObject getPageInfoJSON() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2334)) {
            return (JSONObject) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2334);
        }
        // Replaces the base page info with the printer status JSON built by PrinterStatusJson.
        return PrinterStatusJson.buildStatusJson();
    }

    protected void bluetoothStateChanged(int state) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{state}, this, changeQuickRedirect, false, 2327)) {
            PatchProxy.accessDispatchVoid(new Object[]{state}, this, changeQuickRedirect, false, 2327);
            return;
        }
        // Only ON, OFF and TURNING_OFF refresh the label. TURNING_ON does nothing and relies on
        // the later ON event, and any other value matches no case.
        switch (state) {
            case BluetoothAdapter.STATE_ON:
                //打开成功
                invalidateDevice();
                break;
            case BluetoothAdapter.STATE_OFF:
                //蓝牙已关闭
                invalidateDevice();
                break;
            case BluetoothAdapter.STATE_TURNING_ON:
                //蓝牙正在打开
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                //蓝牙正在关闭
                invalidateDevice();
                break;
        }
    }


    /**
     * Reacts to the app's printer state broadcast. The case-insensitive compare accepts the action
     * registered in registerBroadcastReceiver.
     */
    private BroadcastReceiver printerConnectReceiver = new BroadcastReceiver() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, intent}, this, changeQuickRedirect, false, 2137)) {
                PatchProxy.accessDispatchVoid(new Object[]{context, intent}, this, changeQuickRedirect, false, 2137);
                return;
            }
            final String action = intent.getAction();
            if (action.equalsIgnoreCase("com.dianping.luna.print.state.changed")) {
                invalidateDevice();
            }
        }
    };


    /**
     * Rewrites the printer name label from BluetoothHelper: the saved device's name while a device
     * is connected, otherwise 未连接 (not connected). It is called from onCreate, onResume, both
     * receivers and after each test print.
     */
    public void invalidateDevice() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2328)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2328);
            return;
        }

        if (BluetoothHelper.isDeviceConnected()) {
            // 显示Device
            BluetoothDevice savedDevice = BluetoothHelper.getSavedDevice(this);
            printerNameTV.setText(BluetoothHelper.getDeviceName(savedDevice));
        } else {
            printerNameTV.setText("未连接");
        }
    }


    private void printTest() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2329)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2329);
            return;
        }
        // Whether the test can print is decided by PrinterManager.isConnected, while the label
        // comes from BluetoothHelper. The label is refreshed after either branch.
        if (PrinterManager.getInstance().isConnected()) {
            printTestTask();
        } else {
            // The toast asks the user to turn on phone Bluetooth, check that the printer is
            // switched on, and then reconnect.
            showShortToast("打印机未连接，请打开手机蓝牙，检测是否打开打印机再尝试连接打印机");
        }
        invalidateDevice();
    }

    private void setupNumPickerDialog() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2330)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2330);
            return;
        }
        numDialog = new NumberPickerDialog(this);
        numDialog.setTitleText(null);
        // Only 1 to 6 copies can be picked.
        numDialog.setValues(new int[]{1, 2, 3, 4, 5, 6});
        // Seeds the label, the picker and PrinterManager's max retries from the stored count. For
        // example, a stored 3 gives "3联", the picker set to 3 and setMaxRetries(3).
        setPeopleNum(PrintSettings.getPrintCount(this));
        numDialog.setPositiveButton("确定", new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2130)) {
                    PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 2130);
                    return;
                }
                // Only this button applies the picked value, and it goes through the same path as
                // the initial seeding.
                setPeopleNum(numDialog.getValue());
                numDialog.dismiss();
            }
        });
    }

    /**
     * The single place that applies a copy count. It updates the label and picker, persists the
     * count to PrintSettings, and sets the same number as PrinterManager's max retries.
     */
    private void setPeopleNum(int number) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{number}, this, changeQuickRedirect, false, 2331)) {
            PatchProxy.accessDispatchVoid(new Object[]{number}, this, changeQuickRedirect, false, 2331);
            return;
        }
        printNumTV.setText(number + "联");
        numDialog.setValue(number);
        PrintSettings.setPrintCount(this, number);
        PrinterManager.getInstance().setMaxRetries(number);
    }

    private void printTestTask() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2332)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2332);
            return;
        }
        // Hands PrinterManager a task to run against its printer service, with
        // UpdateInfo.printMaxRetry as the second argument.
        PrinterManager.getInstance().print(new PrintTask() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public DPPosPrinterService print(DPPosPrinterService printer) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{printer}, this, changeQuickRedirect, false, 2047)) {
                    return (DPPosPrinterService) PatchProxy.accessDispatch(new Object[]{printer}, this, changeQuickRedirect, false, 2047);
                }
                // Prints one centred welcome line at normal size, feeds five lines and cuts the
                // paper. The chain's result is discarded and the same service is returned.
                printer.printCentered("欢迎使用点餐管家打印功能!", PrintTextSize.NORMAL).feedLines(5).cutPaper();
                return printer;
            }

            @Override
            public CharSizeListener getProgressListener() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2048)) {
                    return (CharSizeListener) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2048);
                }
                // Reports the outcome. Any setCharSize call shows a failure toast whatever its
                // arguments, while setLineSpacing shows a success toast only when status is 0 and
                // shows nothing otherwise.
                return new CharSizeListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void setCharSize(int status, int code) {
                        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{status, code}, this, changeQuickRedirect, false, 2049)) {
                            PatchProxy.accessDispatchVoid(new Object[]{status, code}, this, changeQuickRedirect, false, 2049);
                            return;
                        }
                        Toast.makeText(PrinterSettingActivity.this, "测试打印失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void setLineSpacing(int status, int code) {
                        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{status, code}, this, changeQuickRedirect, false, 2050)) {
                            PatchProxy.accessDispatchVoid(new Object[]{status, code}, this, changeQuickRedirect, false, 2050);
                            return;
                        }
                        if (status == 0) {
                            Toast.makeText(PrinterSettingActivity.this, "测试打印成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                };
            }
        }, UpdateInfo.printMaxRetry);
    }


    @Override
    protected void onDestroy() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2333)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2333);
            return;
        }
        // Removes both receivers registered in onCreate before the base teardown runs.
        unRegisterBroadcastReceiver();
        super.onDestroy();
    }
}
