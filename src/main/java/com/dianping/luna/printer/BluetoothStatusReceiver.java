/*
 * Reacts to Bluetooth adapter power changes by driving PrinterManager. When the adapter turns on,
 * it reconnects automatically to the printer address saved by BluetoothHelper; when the adapter
 * turns off, it disconnects a connected printer. onReceive filters for ACTION_STATE_CHANGED and
 * hands the new state to onAdapterStateChanged, which a subclass can override.
 */
package com.dianping.luna.printer;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class BluetoothStatusReceiver extends BroadcastReceiver {
    public static ChangeQuickRedirect changeQuickRedirect;

    public BluetoothStatusReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, intent}, this, changeQuickRedirect, false, 2666)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, intent}, this, changeQuickRedirect, false, 2666);
        } else {
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // ERROR is the fallback when the extra is missing; it reaches the default branch
                // and does nothing.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                onAdapterStateChanged(context, state);
            }
        }
    }

    protected void onAdapterStateChanged(Context context, int state) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, new Integer(state)}, this, changeQuickRedirect, false, 2667)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, new Integer(state)}, this, changeQuickRedirect, false, 2667);
            return;
        }
        switch (state) {
            case BluetoothAdapter.STATE_ON:
                // An empty string means no printer was saved, so no reconnect is attempted.
                String deviceAddr = BluetoothHelper.getSavedDeviceAddress(context.getApplicationContext());
                if (!deviceAddr.isEmpty() && PrinterManager.getInstance() != null) {
                    // Passing true as fromBT marks this as an automatic reconnect, sent as the
                    // is_auto extra; the null callback replaces any earlier connect listener on
                    // the session.
                    PrinterManager.getInstance().connectAuto(deviceAddr, null, true);
                }
                break;

            case BluetoothAdapter.STATE_OFF:
                // Disconnects only when the state is connected, which avoids starting the service
                // when nothing is open; the null callback replaces any earlier disconnect
                // listener.
                if (PrinterManager.getInstance() != null && PrinterManager.getInstance().isConnected()) {
                    PrinterManager.getInstance().disconnect(null);
                }
                break;
            default:
                break;
        }
    }
}
