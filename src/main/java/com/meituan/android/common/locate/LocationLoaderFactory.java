/*
 * Declares how callers obtain a Loader that delivers a Location, chosen by a LoadStrategy and, in
 * the second overload, further shaped by a LoadConfig.
 */
package com.meituan.android.common.locate;

import android.content.Context;
import android.location.Location;
import android.support.v4.content.Loader;

public interface LocationLoaderFactory {
    enum LoadStrategy {
        normal, useCache, refresh, newest, instant, accurate
    }

    Loader<Location> createLocationLoader(Context context, LoadStrategy strategy);

    Loader<Location> createLocationLoader(Context context, LoadStrategy strategy, LoadConfig config);

}
