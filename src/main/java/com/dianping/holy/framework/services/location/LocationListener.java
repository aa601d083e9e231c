/*
 * Callback invoked with the location service when its location changes.
 */
package com.dianping.holy.framework.services.location;

public interface LocationListener {

    void onLocationChanged(LocationService locationService);

}
