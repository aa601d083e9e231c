/*
 * Contract for a location service that reports locating state, the current location and city id,
 * refreshes on request and notifies registered listeners.
 */
package com.dianping.holy.framework.services.location;

import com.dianping.archive.DPObject;

public interface LocationService {
    boolean isLocating();

    boolean hasLocation();

    void refresh();

    int getLocationType();

    DPObject getLocation();

    int getCityId();

    void addLocationListener(LocationListener locationListener);

    void removeLocationListener(LocationListener locationListener);
}
