/*
 * Reports whether the device's active network is Wi-Fi and currently available. A null context, no
 * active network, another network type or any exception yields false.
 */
package com.meituan.android.common.babel.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;

public class NetworkUtils {

    public static boolean isWifiConnected(Context context) {

        if (context == null)
            return false;

        boolean isWifi = false;

        try {

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

            Binder.flushPendingCommands();

            // An active Wi-Fi network that is not available still reports false.
            if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {

                isWifi = activeNetInfo.isAvailable();

            }

        } catch (Throwable e) {

        }

        return isWifi;
    }
}
