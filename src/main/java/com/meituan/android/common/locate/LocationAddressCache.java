/*
 * Caches address lookups keyed by approximate position. putAddress stores an AddressResult for a
 * Location unless a close-enough location is already stored, and getAddress returns the result of
 * the first stored entry that matches. Matching relies on CachedLocation.equals, which compares
 * latitude, longitude and accuracy within fixed tolerances. The list and map are static, so every
 * caller of the lazily created singleton shares one set of entries, and nothing in the class
 * removes them.
 */
package com.meituan.android.common.locate;

import android.location.Location;

import com.meituan.android.common.locate.util.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationAddressCache {

    private static LocationAddressCache mInstance;
    private static CopyOnWriteArrayList<CachedLocation> mLocationsList = new CopyOnWriteArrayList<>();
    private static Map<CachedLocation, AddressResult> mLocationsMap = new HashMap<>();

    private LocationAddressCache() {
    }

    public static LocationAddressCache getInstance() {
        if (mInstance == null) {
            mInstance = new LocationAddressCache();
        }

        return mInstance;
    }

    /**
     * The first address stored for an area wins; a later call whose location is within tolerance
     * of a stored one is ignored, even if it carries a different AddressResult.
     */
    public void putAddress(Location location, AddressResult addressResult) {
        CachedLocation cachedLocation = new CachedLocation(location);
        if (mLocationsList == null || mLocationsList.isEmpty()) {
            mLocationsList.add(cachedLocation);
            mLocationsMap.put(cachedLocation, addressResult);
        } else {
            boolean isContained = false;
            for (CachedLocation cl : mLocationsList) {
                if (cachedLocation.equals(cl)) {
                    isContained = true;
                    break;
                }
            }
            // add new location
            if (!isContained) {
                mLocationsList.add(cachedLocation);
                mLocationsMap.put(cachedLocation, addressResult);
            }
        }
    }

    public AddressResult getAddress(Location location) {
        CachedLocation cachedLocation = new CachedLocation(location);
        AddressResult addressResult = null;
        // Entries are scanned in insertion order. The map is read with the stored instance cl, the
        // same object used as the key in putAddress, not with the new probe. No match returns
        // null.
        for (CachedLocation cl : mLocationsList) {
            if (cachedLocation.equals(cl)) {
                addressResult = mLocationsMap.get(cl);

                break;
            }
        }

        return addressResult;
    }

    /**
     * Snapshot of a Location's latitude, longitude and accuracy, used as a fuzzy key.
     */
    static class CachedLocation {
        private final double latitude;
        private final double longitude;
        private final float accuracy;

        public CachedLocation(Location location) {
            // A null location becomes (0, 0) with accuracy 0, so it matches any entry near that
            // point.
            if (location == null) {
                LogUtils.d("LocationAddressCache SimpleLoc location is null!");
                latitude = 0.0;
                longitude = 0.0;
                accuracy = 0.0f;
            } else {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                accuracy = location.getAccuracy();
            }
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public float getAccuracy() {
            return accuracy;
        }

        /**
         * Example: 31.23000/121.47000/15 and 31.23005/121.46995/24 are equal, because both
         * coordinate gaps are 0.00005 and the accuracy gap is 9. Closeness is not transitive, so
         * which entry matches depends on list order.
         */
        @Override
        public boolean equals(Object obj) {
            boolean isEqual = false;
            if (obj instanceof CachedLocation) {
                CachedLocation temp = (CachedLocation) obj;
                // when the three values are very close, judge it as the same location
                if (isCloseCoordinate(latitude, temp.getLatitude())
                        && isCloseCoordinate(longitude, temp.getLongitude())
                        && isCloseAccuracy(accuracy, temp.getAccuracy())) {
                    isEqual = true;
                }
            }

            return isEqual;
        }

        private boolean isCloseCoordinate(double a, double b) {
            // Strict bound of 0.0001 degrees; a gap of exactly 0.0001 is not close.
            return Math.abs(a - b) < 0.0001;
        }

        private boolean isCloseAccuracy(float a, float b) {
            // Accuracy values, which Location gives in meters, must differ by less than 10.
            return Math.abs(a - b) < 10.0f;
        }
    }
}
