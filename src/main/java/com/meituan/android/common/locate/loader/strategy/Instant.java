/*
 * Adopts any fix got within cacheValid milliseconds of now, which both constructors set to 15 *
 * 1000 = 15000; the no-argument form also sets gpsDistanceGap to 0.
 */
package com.meituan.android.common.locate.loader.strategy;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.LocationLoaderFactory;

/**
 * 实时性高的获取地址方法，可以接受15秒内的缓存
 *
 */
public class Instant extends Normal {

    public Instant() {
        super(LocationLoaderFactory.LoadStrategy.instant);
        gpsDistanceGap = 0;
        cacheValid = 15 * 1000; // 15s有效的缓存
    }

    public Instant(LocationLoaderFactory.LoadStrategy strategy) {
        super(strategy);
        cacheValid = 15 * 1000; // 15s有效的缓存
    }

    @Override
    public boolean adopt(LocationInfo info) {
        // A fix got 14999 ms ago is adopted and one got 15000 ms ago is not; cached and live fixes
        // are treated alike.
        return System.currentTimeMillis() - info.locationGotTime < cacheValid;
    }
}
