/*
 * Instant variant that holds out for a "mars" provider fix. A fix inside Instant's 15-second
 * window is adopted only if its provider is "mars" or it is more than 3 seconds old, and
 * goodEnough is true only for "mars" fixes.
 */
package com.meituan.android.common.locate.loader.strategy;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.LocationLoaderFactory;

public class Accurate extends Instant {

    public Accurate() {
        super(LocationLoaderFactory.LoadStrategy.accurate);
    }

    @Override
    public boolean adopt(LocationInfo info) {
        if (super.adopt(info)) {
            // For example, a non-mars fix got 2000 ms ago is rejected, one got 3500 ms ago is
            // accepted, and one got 16000 ms ago already fails the Instant check.
            if ("mars".equals(info.location.getProvider()) // 选用火星坐标
                    || System.currentTimeMillis() - (info.locationGotTime) > 3000) { // 超过3秒没有mars坐标
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean goodEnough(LocationInfo info) {
        if(info != null && info.location != null) {
            return "mars".equals(info.location.getProvider());
        } else {
            return false;
        }
    }
}
