/*
 * A Normal strategy whose goodEnough accepts any cached fix as well as "mark" provider fixes.
 */
package com.meituan.android.common.locate.loader.strategy;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.LocationLoaderFactory;

public class UseCache extends Normal {
    public UseCache() {
        super(LocationLoaderFactory.LoadStrategy.useCache);
    }

    @Override
    public boolean goodEnough(LocationInfo info) {
        return super.goodEnough(info) || info.isCachedLocation;
    }
}
