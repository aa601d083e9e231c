/*
 * Holds one access point's SSID, BSSID and signal strength. Two instances are equal when their
 * BSSIDs match, whatever their SSID or RSSI.
 */
package com.dianping.holybase.util.network;

import android.net.wifi.WifiManager;

public class WifiAp {

    private String ssid, bssid;
    private int rssi;

    public WifiAp(String ssid, String bssid, int rssi) {
        // ssid must not be null. '|' and '&' become '-' and ',' becomes '_', so "a|b,c" is stored
        // as "a-b_c".
        this.ssid = ssid.replace("|", "-").replace(",", "_").replace("&", "-");
        this.bssid = bssid;
        this.rssi = rssi;
    }

    public String getBssid() {
        return bssid;
    }

    public int getRssi() {
        return rssi;
    }

    /**
     * The signal as one of five levels, 0 (none) to 4 (full).
     */
    public int getSignalLevel() {
        return WifiManager.calculateSignalLevel(rssi, 5);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof WifiAp && bssid.equals(((WifiAp) o).getBssid());
    }

    @Override
    public int hashCode() {
        // Like equals, this uses only the BSSID.
        return bssid == null ? 0 : bssid.hashCode();
    }

    @Override
    public String toString() {
        return String.format("{ssid:%s,mac:%s,dBm:%d}", ssid, bssid, rssi);
    }
}
