/*
 * Adopts every live fix, but a cached fix only while it is young enough: "mark" provider fixes are
 * checked against markValid and others against cacheValid, both inherited from
 * BaseLocationStrategy. goodEnough is true only for "mark" fixes.
 */
package com.meituan.android.common.locate.loader.strategy;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.loader.BaseLocationStrategy;

/**
 * 普通的获取地址方法，可以接受有效期内的缓存
 *
 */
public class Normal extends BaseLocationStrategy {

    public Normal() {
        super(LocationLoaderFactory.LoadStrategy.normal);
    }

    public Normal(LocationLoaderFactory.LoadStrategy strategy) {
        super(strategy);
    }

    @Override
    public boolean adopt(LocationInfo info) {
        if (info.isCachedLocation) { // 缓存的离线定位使用下次回调
            if ("mark".equals(info.location.getProvider())){
                // Age is now minus locationGotTime, so a fix exactly markValid milliseconds old is
                // already rejected.
                return System.currentTimeMillis() - (info.locationGotTime) < markValid;
            } else {
                return System.currentTimeMillis() - (info.locationGotTime) < cacheValid;
            }
        }

        // Any fix not flagged as cached is adopted whatever its age or provider.
        return true;
    }

    @Override
    public boolean goodEnough(LocationInfo info) {
        return "mark".equals(info.location.getProvider());
    }
}
