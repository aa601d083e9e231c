/*
 * Receives broadcasts carrying a "connection_state" extra and keeps a process-wide flag that is
 * true only after a CONNECTED state.
 */
package com.meituan.android.common.locate.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meituan.android.common.locate.util.LogUtils;

public  class ConnectivityReceiver extends BroadcastReceiver {
    private static final String TAG = "ConnectivityReceiver ";
    public static boolean isVpnConnected = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extra's string form is compared exactly, so any state other than the four listed
        // leaves the flag as it was.
        String state = intent.getSerializableExtra("connection_state").toString();
        LogUtils.d(TAG + state.toString());
        if (state.equals("CONNECTING")) {
            LogUtils.d(TAG + "CONNECTING");
            isVpnConnected = false;
        } else if (state.equals("CONNECTED")) {
            LogUtils.d(TAG + "CONNECTED");
            isVpnConnected = true;
        } else if (state.equals("IDLE")) {
            // The "err" extra reads as 0 when absent and is only logged.
            int errorCode = intent.getIntExtra("err", 0);
            LogUtils.d(TAG + "IDLE" + " errorCode: " + errorCode);
            isVpnConnected = false;
        } else if (state.equals("DISCONNECTING")) {
            LogUtils.d(TAG + "DISCONNECTING");
            isVpnConnected = false;
        }
    }
}
