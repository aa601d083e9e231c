/*
 * Adopts only fixes got strictly after this object was built. createTime is final and never reset,
 * unlike Newest's loadTime, so one instance only ever accepts fixes newer than its construction.
 * goodEnough is true for "mark" provider fixes.
 */
package com.meituan.android.common.locate.loader.strategy;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.loader.BaseLocationStrategy;

public class Refresh extends BaseLocationStrategy {

    private final long createTime;

    public Refresh() {
        super(LocationLoaderFactory.LoadStrategy.refresh);
        createTime = System.currentTimeMillis();
    }

    @Override
    public boolean adopt(LocationInfo info) {
        return info.locationGotTime > createTime;
    }

    @Override
    public boolean goodEnough(LocationInfo info) {
        return "mark".equals(info.location.getProvider());
    }
}
