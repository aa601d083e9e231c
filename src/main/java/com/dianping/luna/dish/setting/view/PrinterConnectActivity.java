/*
 * Lets the user pick a Bluetooth printer by scanning for nearby devices and listing them. The
 * status field selects which of four views updateView shows: searching, no results, Bluetooth off,
 * or the device list. The constructor builds a broadcast receiver and two listeners. The receiver
 * feeds scan results, scan completion, adapter state and pairing changes into the list and status,
 * while the listener reports connection outcomes from the PrinterAdapter rows. The receiver is
 * registered in onCreate before the first scan and unregistered in onDestroy. A successful
 * connection goes through refreshAndBack, which saves the device and moves to the print settings
 * screen.
 */
package com.dianping.luna.dish.setting.view;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dianping.argus.CodeArgus;
import com.dianping.atlas.judas.GAHelper;
import com.dianping.atlas.judas.GAType;
import com.dianping.holybase.util2.AppUrl;
import com.dianping.holybase.util2.CollectionUtils;
import com.dianping.luna.R;
import com.dianping.luna.app.constants.EventNames;
import com.dianping.luna.app.utils.BroadcastUtils;
import com.dianping.luna.app.utils.PrinterStatusJson;
import com.dianping.luna.app.view.LunaActivity;
import com.dianping.luna.dish.setting.view.adapter.PrinterAdapter;
import com.dianping.luna.printer.BluetoothHelper;
import com.dianping.luna.printer.PrinterManager;
import com.dianping.luna.printer.presenter.ConnectionCallback;

import java.util.ArrayList;

import org.json.JSONObject;

public class PrinterConnectActivity extends LunaActivity
	implements View.OnClickListener {
	/**
	 * Request code sent by the open-Bluetooth button; an OK result for it only triggers a redraw
	 * in onActivityResult.
	 */
	private final int REQUEST_ENABLE_BT = 801;
	/**
	 * Request code whose OK result restarts the scan in onActivityResult.
	 */
	private final int REQUEST_ENABLE_SEARCH = 1074;
	/**
	 * Devices found in this session, kept free of duplicates by newFoundedDevice and handed to
	 * PrinterAdapter in initView; it is emptied when the adapter turns off.
	 */
	private ArrayList<BluetoothDevice> deviceArrayList;
	private PrinterAdapter bluetoothAdapter;
	/**
	 * Selects what updateView shows; it starts as searching.
	 */
	private STATUS status;

	private ListView printerListView;
	private View printerSearchingLayout;
	private View printerSearchFailedLayout;
	private View bluetoothClosedLayout;
	private Button researchBtn;
	private Button openBluetoothBtn;

	private static enum STATUS {
		PRINTER_SEARCHING, PRINTER_SEARCH_COMPLETE, BLUETOOTH_CLOSED;
	}

	public PrinterConnectActivity() {
		this.deviceArrayList = new ArrayList();
		this.status = STATUS.PRINTER_SEARCHING;
		// Used for reconnects triggered by a finished pairing; a failure or disconnect only
		// redraws the rows.
		this.mConnectCallBack = new ConnectionCallback() {
			@Override
			public void onFailed(String mac, String errormsg) {
				bluetoothAdapter.notifyDataSetChanged();
			}

			@Override
			public void onDisconnected(String mac) {
				bluetoothAdapter.notifyDataSetChanged();
			}
		};

		// Handles the four actions registered in onCreate: a found device, the end of a scan, an
		// adapter state change and a bond state change.
		this.bluetoothReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("android.bluetooth.device.action.FOUND")) {
					BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
					if (device != null)
						PrinterConnectActivity.this.newFoundedDevice(device);
				} else if (intent.getAction().equals("android.bluetooth.adapter.action.DISCOVERY_FINISHED")) {
					PrinterConnectActivity.this.status = STATUS.PRINTER_SEARCH_COMPLETE;
					PrinterConnectActivity.this.updateView();
				} else if (intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
					// Integer.MIN_VALUE is the default when the extra is absent; it matches no
					// case in bluetoothStateChanged, so nothing happens.
					int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -2147483648);
					PrinterConnectActivity.this.bluetoothStateChanged(state);
				} else if (intent.getAction().equals("android.bluetooth.device.action.BOND_STATE_CHANGED")) {
					BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
					// 12 is BluetoothDevice.BOND_BONDED, so a reconnect starts only once pairing
					// completes, and only for the device whose address matches the saved one,
					// ignoring case.
					if ((device != null) && (device.getBondState() == 12) && (device.getAddress().equalsIgnoreCase(BluetoothHelper.getSavedDevice(PrinterConnectActivity.this).getAddress()))) {
						PrinterManager.getInstance().connect(device.getAddress(), PrinterConnectActivity.this.mConnectCallBack);
					}
				}
			}
		};

		// Given to PrinterAdapter in initView; each callback posts its work with runOnUiThread so
		// the list refresh and toasts run on the UI thread.
		this.printerConnectStatusListener = new PrinterAdapter.PrinterListener() {
			@Override
			public void onConnectFailed(String mac) {
				PrinterConnectActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						PrinterConnectActivity.this.bluetoothAdapter.notifyDataSetChanged();
						PrinterConnectActivity.this.showShortToast("打印机连接失败");
					}
				});
			}

			@Override
			public void onConnected(String mac) {
				PrinterConnectActivity.this.runOnUiThread(new Runnable() {
					public void run() {
                        PrinterConnectActivity.this.refreshAndBack();
					}
				});
			}

			@Override
			public void onDisconnectFailed(String mac) {
				PrinterConnectActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						PrinterConnectActivity.this.bluetoothAdapter.notifyDataSetChanged();
						PrinterConnectActivity.this.showShortToast("断开失败,请重试");
					}
				});
			}

			@Override
			public void onDisconnected(String mac) {
				PrinterConnectActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						PrinterConnectActivity.this.bluetoothAdapter.notifyDataSetChanged();
						PrinterConnectActivity.this.showShortToast("已断开打印机");
					}
				});
			}
		};
	}

	private ConnectionCallback mConnectCallBack;
	private BroadcastReceiver bluetoothReceiver;
	private PrinterAdapter.PrinterListener printerConnectStatusListener;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setTitle("连接打印机");
		super.setContentView(R.layout.printer_connect_layout);
		// Registered before the scan starts, so no FOUND or DISCOVERY_FINISHED event is missed.
		BroadcastUtils.registerReceiverForActions(this, this.bluetoothReceiver, new String[]{
				"android.bluetooth.device.action.FOUND",
				"android.bluetooth.adapter.action.DISCOVERY_FINISHED",
				"android.bluetooth.adapter.action.STATE_CHANGED",
				"android.bluetooth.device.action.BOND_STATE_CHANGED"
		});
		// Must run before any updateView, which uses these views and the adapter.
		initView();
		if (!BluetoothHelper.isBluetoothEnabled()) {
			this.status = STATUS.BLUETOOTH_CLOSED;
			updateView();
		} else {
			startDiscoveryDevices();
			updateView();

			// An already connected printer is listed at once in the complete state, so it is not
			// hidden behind the searching layout while the scan runs.
			if (BluetoothHelper.isDeviceConnected()) {
				this.deviceArrayList.add(BluetoothHelper.getSavedDevice(this));
				this.status = STATUS.PRINTER_SEARCH_COMPLETE;
				updateView();
			}
		}
	}

	private void initView() {
		this.printerListView = ((ListView) findViewById(R.id.printer_list));
		this.printerSearchingLayout = findViewById(R.id.printer_searching_layout);
		this.printerSearchFailedLayout = findViewById(R.id.printer_search_failed_layout);
		this.bluetoothClosedLayout = findViewById(R.id.bluetooth_closed_layout);
		this.openBluetoothBtn = ((Button) findViewById(R.id.bluetooth_open_btn));
		this.researchBtn = ((Button) findViewById(R.id.printer_research_btn));
		this.openBluetoothBtn.setOnClickListener(this);
		this.researchBtn.setOnClickListener(this);

		this.bluetoothAdapter = new PrinterAdapter(this, this.deviceArrayList);
		this.bluetoothAdapter.setListener(this.printerConnectStatusListener);
		this.printerListView.setAdapter(this.bluetoothAdapter);
	}

	/**
	 * These are BluetoothAdapter states: 13 (turning off) clears the list, 10 (off) shows the
	 * closed layout and 12 (on) starts a new scan. Other values, such as 11 (turning on), are
	 * ignored.
	 */
	protected void bluetoothStateChanged(int state) {
		switch (state) {
			case 13:
				this.deviceArrayList.clear();
				break;
			case 10:
				this.status = STATUS.BLUETOOTH_CLOSED;
				updateView();
				break;
			case 12:
				startDiscoveryDevices();
				updateView();
		}
	}

	/**
	 * Cancelling first means a repeated tap restarts the scan instead of joining a running one.
	 * This sets the status but does not redraw, so callers follow it with updateView.
	 */
	private void startDiscoveryDevices() {
		BluetoothHelper.cancelDiscovery();
		this.status = STATUS.PRINTER_SEARCHING;
		BluetoothHelper.startDiscovery();
	}

	protected void enableBluetooth(int requestCode) {
		Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 0 is View.VISIBLE and 8 is View.GONE; each state leaves exactly one of the four views
	 * visible.
	 */
	private void updateView() {
		switch (this.status) {
			case PRINTER_SEARCHING:
				this.printerSearchingLayout.setVisibility(0);
				this.printerSearchFailedLayout.setVisibility(8);
				this.bluetoothClosedLayout.setVisibility(8);
				this.printerListView.setVisibility(8);
				break;
			case PRINTER_SEARCH_COMPLETE:
				this.printerSearchingLayout.setVisibility(8);
				this.bluetoothClosedLayout.setVisibility(8);
				// For example, a scan that ends with zero devices shows the failed layout and
				// reports the printer status JSON through CodeArgus.
				if (CollectionUtils.isEmpty(this.deviceArrayList)) {
					this.printerSearchFailedLayout.setVisibility(0);
					this.printerListView.setVisibility(8);
					CodeArgus.e("PrinterConnectActivity_searchNone", PrinterStatusJson.buildStatusJson().toString());
				} else {
					this.printerSearchFailedLayout.setVisibility(8);
					this.printerListView.setVisibility(0);
				}

				this.bluetoothAdapter.notifyDataSetChanged();
				break;
			case BLUETOOTH_CLOSED:
				this.printerSearchingLayout.setVisibility(8);
				this.printerSearchFailedLayout.setVisibility(8);
				this.bluetoothClosedLayout.setVisibility(0);
				this.printerListView.setVisibility(8);
		}
	}

	/**
	 * The first new device switches the status to complete, so results appear while the scan is
	 * still running; a duplicate is dropped without a redraw.
	 */
	protected void newFoundedDevice(BluetoothDevice device) {
		BluetoothDevice d = BluetoothHelper.findDevice(this.deviceArrayList, device);
		if (d == null) {
			this.deviceArrayList.add(device);
			this.status = STATUS.PRINTER_SEARCH_COMPLETE;
			updateView();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bluetooth_open_btn:
				enableBluetooth(801);
				GAHelper.trackEvent(EventNames.OPEN_BLUETOOTH, GAType.TAP);
				break;
			case R.id.printer_research_btn:
				startDiscoveryDevices();
				updateView();
		}
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onResume() {
		super.onResume();
		// The adapter may have been switched while the screen was away, so its state is checked
		// again here.
		if (BluetoothHelper.isBluetoothEnabled())
			updateView();
		else {
			this.status = STATUS.BLUETOOTH_CLOSED;
			updateView();
		}
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; a cancelled request leaves the state unchanged.
		if (resultCode == -1)
			switch (requestCode) {
				case 1074:
					startDiscoveryDevices();
					break;
				case 801:
					// Only a redraw happens here; the scan itself starts when the STATE_CHANGED
					// broadcast reports 12 to bluetoothStateChanged.
					updateView();
			}
	}

	protected void onDestroy() {
		// The scan is stopped before the receiver goes away, so it does not keep running after the
		// screen closes.
		BluetoothHelper.cancelDiscovery();
		super.unregisterReceiver(this.bluetoothReceiver);
		super.onDestroy();
	}

	protected JSONObject getPageInfoJSON() {
		return PrinterStatusJson.buildStatusJson();
	}

	public void printerConnectChanged(Context context, Intent data) {
		if (data.getAction().equalsIgnoreCase("com.dianping.luna.print.state.changed")) {
			int state = data.getIntExtra("state", -1);
			boolean isAuto = data.getBooleanExtra("auto", false);
			if ((state == 1) && (isAuto)) {
                showPushDialog(this, "luna://home", "点餐管家", "打印机连接成功", 0);
                refreshAndBack();
			} else if (state == 0) {
                this.bluetoothAdapter.notifyDataSetChanged();
			} else if (state == 2){
                this.bluetoothAdapter.notifyDataSetChanged();
            }
			Log.v("PrinterConnectActivity", "state = " + state+ "   isAuto = " + isAuto);
		}
	}

	/**
	 * Runs after a successful connection: it saves the address, redraws and shows a toast. It then
	 * opens the printsetting route with 67108864 (Intent.FLAG_ACTIVITY_CLEAR_TOP), so an existing
	 * instance is reused with the screens above it cleared, and finally finishes this screen.
	 */
	private void refreshAndBack() {

		BluetoothHelper.saveDeviceAddress(this);
		this.bluetoothAdapter.notifyDataSetChanged();
		showShortToast("打印机连接成功");
		Intent intent = new AppUrl.IntentUrlBuilder("printsetting").build();
		intent.setFlags(67108864);
		startActivity(intent);
        finish();
	}

    /**
     * Answers false; this screen handles a closed adapter itself with its own layout and open
     * button.
     */
    @Override
    public boolean isNeedCheckBluetooth() {
        return false;
    }
}
