/*
 * Adopts only fixes got strictly after loadTime, which is set at construction and reset by
 * LocationLoader through updateLoadTime on each start.
 */
package com.meituan.android.common.locate.loader.strategy;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.LocationLoaderFactory;

/**
 * 必须是加载后获取到的定位
 *
 */
public class Newest extends Normal {

    private long loadTime;

    public Newest() {
        super(LocationLoaderFactory.LoadStrategy.newest);
        loadTime = System.currentTimeMillis();
    }

    public void updateLoadTime() {
        loadTime = System.currentTimeMillis();
    }

    @Override
    public boolean adopt(LocationInfo info) {
        // Because the comparison is strict, a fix got in the same millisecond as loadTime is
        // rejected.
        return info.locationGotTime > loadTime;
    }
}
