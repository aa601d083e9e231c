/*
 * Loads a Location for a support Loader by registering with the MasterLocator and letting the
 * LocationStrategy decide which callbacks to accept. A timeout message falls back to the last
 * delivered location when LocationUtils still judges it valid. onStartLoading registers the
 * listener through the handler and arms the timeout, and onLocationGot or the timeout then reaches
 * deliverResult, which caches the fix and the current cell and Wi-Fi snapshot. With an Instant
 * strategy the loader keeps listening, rescans Wi-Fi every minute and re-arms the timeout after
 * each delivery. Any other strategy stops after its first delivery.
 */
package com.meituan.android.common.locate.loader;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.MasterLocator;
import com.meituan.android.common.locate.loader.strategy.Instant;
import com.meituan.android.common.locate.loader.strategy.Newest;
import com.meituan.android.common.locate.provider.CacheLocationInfoProvider;
import com.meituan.android.common.locate.provider.RadioInfoProvider;
import com.meituan.android.common.locate.provider.WifiInfoProvider;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;

public class LocationLoader extends Loader<Location> implements LocationInfo.LocationInfoListener {

    private static final String TAG = "LocationLoader ";
    private final MasterLocator masterLocator;
    private final LocationStrategy adopter;
    private Context context;

    /**
     * Last delivered fix whose provider is not "mars"; the timeout reuses it only when
     * lastLocationIsAvaliable accepts it against the current radio and Wi-Fi data.
     */
    private Location cachedLocation;
    private RadioInfoProvider radioInfoProvider;
    private WifiInfoProvider wifiInfoProvider;

    private static int time = 0;
    private final int MSG_START_SCAN_WIFI = 1;
    private final int MSG_SECOND_WAITING_TIMEOUT = 2;
    /**
     * Delay in milliseconds between Wi-Fi scans: 60 * 1000 = 60000, so one scan per minute while
     * an Instant load runs.
     */
    private final long WIFI_SCAN_INTERNAL = 60 * 1000;

    /**
     * 定位支持同callback相同
     * 逻辑处理
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_SCAN_WIFI:
                    wifiInfoProvider.startScan();
                    // The message reschedules itself, so scanning repeats until onStopLoading
                    // removes it.
                    handler.sendEmptyMessageDelayed(MSG_START_SCAN_WIFI, WIFI_SCAN_INTERNAL);
                    break;
                case MSG_SECOND_WAITING_TIMEOUT:
                    // Instant receives a new Location copied from the cache, and the return skips
                    // the shared log and delivery below.
                    if (adopter instanceof Instant) {
                        deliverResult(LocationUtils.lastLocationIsAvaliable(radioInfoProvider, wifiInfoProvider, cachedLocation) ? new Location(cachedLocation) : null);
                        return;
                    }
                    LogUtils.d("second_waiting_timeout");
                    deliverResult(LocationUtils.lastLocationIsAvaliable(radioInfoProvider, wifiInfoProvider, cachedLocation) ? cachedLocation : null);
                    break;
                default:
                    break;
            }
        }
    };

    public LocationLoader(Context context, MasterLocator masterLocator, LocationStrategy adopter) {
        super(context);
        this.context = context;
        this.masterLocator = masterLocator;
        this.adopter = adopter;
        radioInfoProvider = new RadioInfoProvider(context);
        wifiInfoProvider = new WifiInfoProvider(context);
    }

    @Override
    protected void onStartLoading() {
        // Instant starts the repeating Wi-Fi scan at once; Newest resets its load time, so only
        // fixes got after this start are adopted.
        if (adopter instanceof Instant) {
            handler.sendEmptyMessage(MSG_START_SCAN_WIFI);
        } else if (adopter instanceof Newest) {
            ((Newest)adopter).updateLoadTime();
        }

        // Registration is posted to the handler and runs on a later pass of its looper, after this
        // method returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(masterLocator != null) {
                    masterLocator.setGpsInfo(adopter.getGpsTimeGap(), adopter.getGpsDistanceGap());
                    LogUtils.d("gpsTimeGap = " + adopter.getGpsTimeGap() + " gpsDistanceGap = " + adopter.getGpsDistanceGap());
                    masterLocator.addListener(LocationLoader.this, false);
                }
            }
        });

        // The timeout is armed only if none is pending, so a repeated start keeps the earlier
        // deadline.
        if (!handler.hasMessages(MSG_SECOND_WAITING_TIMEOUT)) {
            LogUtils.d("NoLoaderActivity startLoading and send Message " + handler.toString());
            handler.sendEmptyMessageDelayed(MSG_SECOND_WAITING_TIMEOUT, adopter.getLocationTimeout());
        }
    }

    @Override
    protected void onStopLoading() {
        if(masterLocator != null) {
            masterLocator.removeListener(LocationLoader.this);
        }
        // Cancelling the pending timeout stops a fallback delivery after loading has stopped.
        handler.removeMessages(MSG_SECOND_WAITING_TIMEOUT);
        if (adopter instanceof Instant) {
            handler.removeMessages(MSG_START_SCAN_WIFI);
        }
    }

    @Override
    public boolean onLocationGot(LocationInfo info) {
        LogUtils.d("onLocationGot");
        if (info == null || info.location == null) {
            LogUtils.d("location is null and ts :"+System.currentTimeMillis());
        }

        // The return value is passed back to the locator as the keep-listener flag: it stays true
        // until a fix is adopted, then becomes false for every strategy except Instant.
        boolean isKeepListener = true;

        if (adopter.adopt(info)) {
            LogUtils.d("no wait");
            deliverResult(info.location);
            if (adopter instanceof Instant) {
                isKeepListener = true;
            } else {
                isKeepListener = false;
            }
        }
        return isKeepListener;
    }

    @Override
    public void deliverResult(Location loc) {
        if (loc == null) {
            LogUtils.d("deliverResult location is null");
        } else if(!"mars".equalsIgnoreCase(loc.getProvider())) { // 保存非火星坐标的上次定位信息
            cachedLocation = loc;
            CacheLocationInfoProvider.setLastLoaderCellInfo(radioInfoProvider.getCellInfos());
            CacheLocationInfoProvider.setLastLoaderWifiInfo(wifiInfoProvider.getWifiInfos());
        }

        // Exceptions from the base delivery are logged and swallowed, so the stop and re-arm steps
        // below still run.
        try {
            super.deliverResult(loc);
        } catch (Exception e) {
            LogUtils.log(this.getClass(), e);
        }

        // Non-Instant loaders stop after their first delivery, whether it came from a callback or
        // from the timeout.
        if (!(adopter instanceof Instant)) {
            LogUtils.d("Enter onStop");
            onStopLoading();
        }

        // Instant re-arms the timeout after every delivery, so while no new fix is adopted it
        // delivers the cached location or null again at each getLocationTimeout interval.
        if (adopter instanceof Instant) {
            handler.removeMessages(MSG_SECOND_WAITING_TIMEOUT);
            if (!handler.hasMessages(MSG_SECOND_WAITING_TIMEOUT)) {
                handler.sendEmptyMessageDelayed(MSG_SECOND_WAITING_TIMEOUT, adopter.getLocationTimeout());
            }
        }
    }
}
