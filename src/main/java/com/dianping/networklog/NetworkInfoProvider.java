/*
 * Reports the device's current connection as one of the names unknown, wifi, 2g, 3g or 4g.
 * getNetworkTypeName maps an internal code from getNetworkTypeCode to that name; the code comes
 * from the active network's type and, for mobile connections, from the telephony network type. The
 * system managers are fetched lazily and cached in fields, and any failure along the way leaves
 * the result at unknown.
 */
package com.dianping.networklog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkInfoProvider {
    private Context context;
    private ConnectivityManager connectivityManager;
    private TelephonyManager telephonyManager;

    protected ConnectivityManager getConnectivityManager() {
        if(this.connectivityManager == null) {
            try {
                // Lookup exceptions are swallowed, leaving the field null, so the next call tries
                // again.
                this.connectivityManager = (ConnectivityManager)this.context.getSystemService("connectivity");
            } catch (Exception ignored) {
            }
        }

        return this.connectivityManager;
    }

    protected TelephonyManager getTelephonyManager() {
        if(this.telephonyManager == null) {
            try {
                this.telephonyManager = (TelephonyManager)this.context.getSystemService("phone");
            } catch (Exception ignored) {
            }
        }

        return this.telephonyManager;
    }

    public String getNetworkTypeName() {
        int networkTypeCode = this.getNetworkTypeCode();
        // Codes outside 0 to 4 would return the empty string, though getNetworkTypeCode only
        // produces these five.
        String networkTypeName = "";
        switch(networkTypeCode) {
            case 0:
                networkTypeName = "unknown";
                break;
            case 1:
                networkTypeName = "wifi";
                break;
            case 2:
                networkTypeName = "2g";
                break;
            case 3:
                networkTypeName = "3g";
                break;
            case 4:
                networkTypeName = "4g";
        }

        return networkTypeName;
    }

    private int getNetworkTypeCode() {
        // Starts at 0, meaning unknown; it stays 0 when there is no manager, no active network, or
        // a connection type that is neither mobile nor wifi.
        int networkTypeCode = 0;
        ConnectivityManager connectivityManager = this.getConnectivityManager();
        if(connectivityManager != null) {
            try {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if(networkInfo != null) {
                    switch(networkInfo.getType()) {
                        case 0:
                            // Mobile: map the telephony network type to a generation.
                            switch(this.getTelephonyManager().getNetworkType()) {
                                // Telephony types in this group count as 2g, those in the next
                                // group as 3g, and 13 as 4g; any unlisted value leaves the code at
                                // 0.
                                case 1:
                                case 2:
                                case 4:
                                case 7:
                                case 11:
                                    networkTypeCode = 2;
                                    break;
                                case 3:
                                case 5:
                                case 6:
                                case 8:
                                case 9:
                                case 10:
                                case 12:
                                case 14:
                                case 15:
                                    networkTypeCode = 3;
                                    break;
                                case 13:
                                    networkTypeCode = 4;
                            }
                            break;
                        case 1:
                            networkTypeCode = 1;
                    }
                }
            } catch (Exception e) {
                // Any exception, including one from a null telephony manager, is printed, and 0 is
                // returned because every assignment comes after the calls that can throw.
                e.printStackTrace();
            }
        }

        return networkTypeCode;
    }
}
