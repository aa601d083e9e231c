/*
 * Static slots shared across the process hold the last cell list, the last Wi-Fi scan and the last
 * GPS location with a duration. Setters replace the references as given and getters return them
 * unchanged, so readers see whatever was stored last.
 */
package com.meituan.android.common.locate.provider;

import android.location.Location;
import android.net.wifi.ScanResult;

import java.util.List;

public class CacheLocationInfoProvider {
	private static List<CellInfo> loaderCellInfo;
	private static List<ScanResult> loaderWifiInfo;
	private static Location gpsCachedLocation;
	/**
	 * Stays -1 until setLastGpsCachedLocation first runs, so callers can tell that nothing has
	 * been stored yet.
	 */
	private static long gpsCachedLocationGotTime = -1;
	public static void setLastLoaderCellInfo(List<CellInfo> cells) {
		loaderCellInfo = cells;
	}
	public static void setLastLoaderWifiInfo(List<ScanResult> wifis) {
		loaderWifiInfo = wifis;
	}
	public static List<CellInfo> getLastLoaderCellInfo() {
		return loaderCellInfo;
	}
	public static List<ScanResult> getLastLoaderWifiInfo() {
		return loaderWifiInfo;
	}
	public static void setLastGpsCachedLocation(Location loc,
			long adoptDuration) {
		gpsCachedLocation = loc;
		// This holds the adoptDuration argument as passed, not a time taken here.
		gpsCachedLocationGotTime = adoptDuration;
	}
	public static Location getGpsCachedLocation() {
		return gpsCachedLocation;
	}
	public static long getGpsCachedAdoptDuration() {
		return gpsCachedLocationGotTime;
	}
	
}
