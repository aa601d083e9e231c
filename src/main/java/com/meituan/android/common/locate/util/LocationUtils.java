/*
 * Static helpers for the location code: they check whether a fix is usable and whether one fix
 * should replace another, probe device state (Wi-Fi, any connection, VPN, GPS hardware, airplane
 * mode, SDK level) and shift GPS coordinates into the "mars" system. Nothing is instantiated; each
 * method works only from its arguments, Android services and a few static values. The chain
 * getCellLocT → airPlaneModeOn → getSdk decides which settings class is read through reflection.
 * lastLocationIsAvaliable combines the radio and Wi-Fi providers with the cache provider to decide
 * whether a cached fix can be reused.
 */
package com.meituan.android.common.locate.util;

import android.content.ContentResolver;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.provider.CacheLocationInfoProvider;
import com.meituan.android.common.locate.provider.ConnectivityReceiver;
import com.meituan.android.common.locate.provider.RadioInfoProvider;
import com.meituan.android.common.locate.provider.WifiInfoProvider;

import java.util.List;

/**
 * Stateless utility class; the only mutable static field is iSdk.
 */
public class LocationUtils {
    /**
     * Cell-type codes returned by getCellLocT: 1 for GSM, 2 for CDMA, 9 when the type is unknown
     * or airplane mode is on.
     */
    public static final int iCdmaT = 2;
    public static final int iDefCgiT = 9;
    public static final int iGsmT = 1;
    /**
     * Accuracy limit in the same units as Location.getAccuracy(); isValidLocation accepts only
     * values strictly below it.
     */
    public static final int MAX_ACCURACY = 20000;
    private static final double PI = 3.14159265358979324D;
    /**
     * 600000 milliseconds.
     */
    public static final int TEN_MINUTES = 10 * 60 * 1000;
    /**
     * Ellipsoid parameters read only by gps2Mars to turn the planar offsets into degree offsets.
     */
    private static final double a = 6378245.0D;
    private static final double ee = 0.00669342162296594323D;
    /**
     * Read by getSdk, which returns it directly when it is positive.
     */
    private static int iSdk = 0;

    /**
     * A fix is accepted only if it is non-null, has a latitude and longitude that are neither 0
     * nor NaN, comes from the "gears" or "mars" provider (case-insensitive), and has an accuracy
     * below 20000; each rejection is logged.
     */
    public static boolean isValidLocation(Context context, Location loc) {
        boolean flag = false;
        if (loc == null) {
            LogUtils.d("isValid :location null");
            return flag;
        }
        if (0.0D == loc.getLatitude() || Double.isNaN(loc.getLatitude())) {
            LogUtils.d("isValid :latitude is 0 or NAN");
            return flag;
        }
        if (0.0D == loc.getLongitude() || Double.isNaN(loc.getLongitude())) {
            LogUtils.d("isValid :longitude is 0 or NAN");
            return flag;
        }
        String provider = loc.getProvider();
        if (!"gears".equalsIgnoreCase(provider) && !"mars".equalsIgnoreCase(provider)) {
            LogUtils.d("isValid :provider is illegal :" + provider);
            return flag;
        } else {
            // An accuracy of exactly 20000 fails this check, while 0 passes.
            flag = loc.getAccuracy() < 20000.0F;
            if (!flag) {
                LogUtils.d("isValid :invalid accuracy");
            }
            return flag;
        }
    }

    /**
     * Type 1 is ConnectivityManager.TYPE_WIFI, so this is true only when the active network is
     * Wi-Fi; with no active network it returns false.
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context
                .getSystemService("connectivity")).getActiveNetworkInfo();
        if (networkInfo == null) {
            return false;
        } else {
            return networkInfo.getType() == 1;
        }
    }

    /**
     * Returns false for a null context or service and otherwise reports whether the provider list
     * includes "gps", whether or not that provider is enabled.
     */
    public static boolean hasGPSDevice(Context context) {
        boolean flag = false;
        if (context == null) {
            return flag;
        }
        LocationManager locationManager = (LocationManager) context
                .getSystemService("location");
        if (locationManager == null) {
            return flag;
        }
        List list = locationManager.getAllProviders();
        if (list == null) {
            return flag;
        } else {
            return list.contains("gps");
        }
    }

    /**
     * On API 21 and above, every network is scanned and the loop stops at the first one with the
     * VPN transport. On older versions, when no VPN is found, or when an exception is thrown (for
     * example, null capabilities), the answer comes from the static
     * ConnectivityReceiver.isVpnConnected flag.
     */
    public static boolean checkVPNConnected(Context context) {
        boolean flag;
        boolean vpnConnected;
        vpnConnected = false;
        flag = false;
        try {
            ConnectivityManager connectivitymanager;
            connectivitymanager = (ConnectivityManager) context.getSystemService("connectivity");
            if (Build.VERSION.SDK_INT >= 21) {
                android.net.Network networks[];
                int i;
                networks = connectivitymanager.getAllNetworks();
                LogUtils.d((new StringBuilder()).append("Network count: ").append(networks.length).toString());
                i = 0;
                while (i < networks.length) {
                    android.net.NetworkCapabilities networkcapabilities;
                    networkcapabilities = connectivitymanager.getNetworkCapabilities(networks[i]);
                    LogUtils.d((new StringBuilder()).append("Network ").append(i).append(": ").append(networks[i].toString()).toString());
                    LogUtils.d((new StringBuilder()).append("VPN transport is: ").append(networkcapabilities.hasTransport(4)).toString());
                    LogUtils.d((new StringBuilder()).append("NOT_VPN capability is: ").append(networkcapabilities.hasCapability(15)).toString());
                    // Transport 4 is NetworkCapabilities.TRANSPORT_VPN; capability 15, logged just
                    // above, is NET_CAPABILITY_NOT_VPN.
                    if (networkcapabilities.hasTransport(4)) {
                        vpnConnected = true;
                        break;
                    }
                    i++;
                }
            } else {
                LogUtils.d((new StringBuilder()).append("isVpnConnected ").append(ConnectivityReceiver.isVpnConnected).toString());
            }
        } catch (Exception exception) {
            LogUtils.d((new StringBuilder()).append("CheckVpnConnected exception: ").append(exception.getMessage()).toString());
        }
        if (vpnConnected) flag = true;
        else
            flag = ConnectivityReceiver.isVpnConnected;
        return flag;
    }

    /**
     * Returns true at the first network whose state is CONNECTED, and false for a null array or
     * when none is connected.
     */
    public static boolean isNetworkConnected(Context context) {
        android.net.NetworkInfo networkinfo[];
        boolean flag;
        int i;
        android.net.ConnectivityManager connectivitymanager = (android.net.ConnectivityManager) context
                .getSystemService("connectivity");
        networkinfo = connectivitymanager.getAllNetworkInfo();
        flag = false;
        if (networkinfo == null) return flag;
        i = 0;
        do {
            if (i < networkinfo.length) {
                if (networkinfo[i].getState() == android.net.NetworkInfo.State.CONNECTED)
                    return true;
            } else
                return false;
            i++;
        } while (true);
    }

    /**
     * The checks run in order and the first one that matches decides the result. A missing current
     * best means the new fix wins. A missing new fix means it loses. A new "mars" fix always wins.
     * Two "gears" fixes let the new one win. A new fix obtained more than 3000 ms later than the
     * best one wins. Otherwise the fix with the smaller accuracy value wins.
     */
    public static boolean isBetterLocation(Context context,
                                           LocationInfo locationInfo,
                                           LocationInfo currentBestLocationInfo) {
        boolean flag;
        if (currentBestLocationInfo == null || currentBestLocationInfo.location == null) {
            return true;
        }
        LogUtils.d("currentBestLocationInfo is not null");
        if (locationInfo == null || locationInfo.location == null) {
            return false;
        }
        LogUtils.d("locationInfo is not null");
        Location location = locationInfo.location;
        Location currentBestLocation = currentBestLocationInfo.location;
        if (TextUtils.equals("mars", location.getProvider())) {
            LogUtils.d("locationInfo is from Gps");
            return true;
        }
        if (TextUtils.equals("gears", currentBestLocation.getProvider()) && TextUtils.equals("gears", location.getProvider())) {
            flag = true;
        } else {
            flag = false;
        }
        if (flag) {
            LogUtils.d("both locationInfo is from Gears");
            return true;
        }
        // Compares locationGotTime values, so the 3000 ms window is measured between when each fix
        // was received.
        flag = locationInfo.locationGotTime - currentBestLocationInfo.locationGotTime > 3000L;
        if (flag) {
            LogUtils.d("locationInfo is over 3s than currentBestLocation");
            return true;
        }
        // The difference is truncated to int before the sign test, so the new fix must be better
        // by at least a whole unit. For example, 29.5 against 30.0 gives (int)(-0.5) = 0, which is
        // not below 0, so the fix is rejected.
        flag = (int) (location.getAccuracy() - currentBestLocation.getAccuracy()) < 0;
        if (flag) {
            LogUtils.d("locationInfo is accurate enough");
            return true;
        } else {
            LogUtils.d("locationInfo is not better");
            return false;
        }
    }

    /**
     * The first argument is latitude and the second longitude. The result is true when either
     * falls outside the box of longitude 72.004–137.8347 and latitude 0.8293–55.8271.
     */
    private static boolean outOfChina(double d, double d2) {
        if (d2 < 72.004D || d2 > 137.8347D || d < 0.8293D || d > 55.827100000000002D) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Takes (longitude - 105, latitude - 35) and returns a latitude offset built from a polynomial
     * plus sine terms; gps2Mars converts this offset to degrees.
     */
    private static double transformLat(double d, double d2) {
        return (-100D + 2D * d) + 3D * d2 + 0.20000000000000001D * d2 * d2 + 0.10000000000000001D * d * d2 + 0.20000000000000001D * Math.sqrt(Math.abs(d)) + (2D * (20D * Math.sin(6D * d * PI) + 20D * Math.sin(2D * d * PI))) / 3D + (2D * (20D * Math.sin(PI * d2) + 40D * Math.sin((d2 / 3D) * PI))) / 3D + (2D * (160D * Math.sin((d2 / 12D) * PI) + 320D * Math.sin((PI * d2) / 30D))) / 3D;
    }

    /**
     * The longitude counterpart of transformLat, with the same arguments and the same kind of
     * terms.
     */
    private static double transformLon(double d, double d2) {
        return (300D + d + 2D * d2) + 0.10000000000000001D * d * d + 0.10000000000000001D * d * d2 + 0.10000000000000001D * Math.sqrt(Math.abs(d)) + (2D * (20D * Math.sin(6D * d * PI) + 20D * Math.sin(2D * d * PI))) / 3D + (2D * (20D * Math.sin(PI * d) + 40D * Math.sin((d / 3D) * PI))) / 3D + (2D * (150D * Math.sin(PI * (d / 12D)) + 300D * Math.sin(PI * (d / 30D)))) / 3D;
    }

    // Shifts a GPS (latitude, longitude) pair into the "mars" coordinate system; points outside China stay unchanged.
    public static double[] gps2Mars(double latLon[]) {
        // Index 0 is read as latitude and index 1 as longitude. The array is overwritten in place
        // and the same reference is returned.
        double d = latLon[0];
        double d1 = latLon[1];
        if (!outOfChina(d, d1)) {
            double d2 = transformLat(d1 - 105D, d - 35D);
            double d3 = transformLon(d1 - 105D, d - 35D);
            // The latitude is converted to radians; d4 = 1 - ee·sin²(lat) feeds the meridian
            // radius (a(1-ee)/d4^1.5) and the parallel radius (a/√d4·cos(lat)). The raw offsets
            // are divided by these radii to turn them into degrees.
            double d5 = (d / 180D) * PI;
            double d6 = Math.sin(d5);
            double d4 = 1.0D - ((ee * d6) * d6);
            double d7 = Math.sqrt(d4);
            d2 = (d2 * 180D) / (((a * (1.0D - ee)) / (d4 * d7)) * PI);
            d3 = (d3 * 180D) / ((a / d7) * Math.cos(d5) * PI);
            latLon[0] = d2 + d;
            latLon[1] = d3 + d1;
        }
        return latLon;
    }

    /**
     * The cached fix is reusable only when neither the cell list nor the Wi-Fi list differs from
     * what the cache provider last recorded. On success the fix is tagged with extra "from" =
     * "cache". If getExtras() returns null, or either change check throws, the exception is caught
     * and the result is false.
     */
    public static boolean lastLocationIsAvaliable(RadioInfoProvider radioInfoProvider,
                                                  WifiInfoProvider wifiInfoProvider,
                                                  Location location) {
        boolean flag = false;
        if (radioInfoProvider == null || wifiInfoProvider == null) {
            LogUtils.d("lastLocationIsAvailable radioInfoProvider or wifiInfoProvider is null");
            return flag;
        }
        if (location == null) {
            LogUtils.d("lastLocationIsAvaliable cachedLocation is null");
            return flag;
        }
        try {
            boolean flag1 = RadioInfoProvider.cellChanged(radioInfoProvider.getCellInfos(), CacheLocationInfoProvider.getLastLoaderCellInfo());
            if (flag1) {
                return false;
            }
            flag1 = WifiInfoProvider.wifiChanged(wifiInfoProvider.getWifiInfos(), CacheLocationInfoProvider.getLastLoaderWifiInfo());
            if (flag1) {
                return false;
            } else {
                LogUtils.d("lastLocationIsAvaliable");
                location.getExtras().putString("from", "cache");
                return true;
            }
        } catch (Exception e) {
            LogUtils.d((new StringBuilder()).append("lastGearsLocationIsAvaliable ").append(e.getMessage()).toString());
        }
        return false;
    }

    /**
     * An airplane-mode check is made first, so in that mode a real cell location still yields 9;
     * otherwise a null or unrecognised location also yields 9.
     */
    public static int getCellLocT(CellLocation celllocation, Context context) {
        int i = 9;
        if (airPlaneModeOn(context))
            return i;
        if (celllocation != null)
            if (celllocation instanceof GsmCellLocation)
                i = 1;
            else if (celllocation instanceof CdmaCellLocation)
                i = 2;
        return i;
    }

    /**
     * SDK_INT is read by reflection; if that throws, the legacy SDK string field is parsed and
     * returned directly, and if both fail the result is 0. The result is not stored back into iSdk
     * here.
     */
    public static int getSdk() {
        int i;
        if (iSdk > 0) {
            i = iSdk;
        } else {
            i = 0;
            try {
                i = Reflect.getStaticIntProp("android.os.Build$VERSION", "SDK_INT");
            } catch (Exception e) {
                try {
                    int j = Integer.parseInt(Reflect.getStaticProp("android.os.Build$VERSION", "SDK").toString());
                    return j;
                } catch (Exception e1) {
                    LogUtils.d((new StringBuilder()).append("getSdk exception: ").append(e1.getMessage()).toString());
                }
            }
        }
        return i;
    }


    /**
     * SDK level 17 and above reads AIRPLANE_MODE_ON from Settings.Global, and older levels read it
     * from Settings.System, both by reflection; only a stored value of 1 counts as on. A null
     * context or any reflection failure gives false, and the Global branch ignores its exception
     * without logging.
     */
    public static boolean airPlaneModeOn(Context context) {
        boolean flag;
        flag = false;
        if (context == null)
            return flag;
        ContentResolver contentresolver;
        contentresolver = context.getContentResolver();
        if (getSdk() >= 17) {
            try {
                if (((Integer) Reflect.invokeStaticMethod("android.provider.Settings$Global",
                        "getInt", new Object[]{contentresolver, ((String) Reflect.getStaticProp("android.provider.Settings$Global", "AIRPLANE_MODE_ON")).toString()},
                        new Class[]{ContentResolver.class, String.class})).intValue() == 1)
                    flag = true;
            } catch (Exception exception1) {
            }
            return flag;
        }
        try {
            if (((Integer) Reflect.invokeStaticMethod("android.provider.Settings$System", "getInt", new Object[]
                            {contentresolver, ((String) Reflect.getStaticProp("android.provider.Settings$System", "AIRPLANE_MODE_ON")).toString()}, new Class[]{ContentResolver.class, String.class})).intValue() == 1)
                flag = true;
        } catch (Exception exception) {
            LogUtils.d((new StringBuilder()).append("airPlainModeOn exception: ").append(exception.getMessage()).toString());
        }
        return flag;
    }


}
