/*
 * Reads the device id from the MAPI service held by the ServiceLocator, and returns null when that
 * service is not a MapiRequestHandler.
 */
package com.dianping.holybase.util2;

import com.dianping.dataservice.mapi.MapiService;
import com.dianping.dataservice.mapi.impl.MapiRequestHandler;
import com.dianping.holy.framework.services.ServiceLocator;

public class DeviceIdUtils {

    public DeviceIdUtils() {
    }

    public final static String TAG = DeviceIdUtils.class.getSimpleName();

    public static String getDpid2() {
        String dpid = null;
        MapiService mapiService = ServiceLocator.getInstance().getMapiService();
        if ((mapiService instanceof MapiRequestHandler)) {
            dpid = ((MapiRequestHandler) mapiService).getDpid();
        } else {
            // Looks the service up a second time with the same type check. If it still is not a
            // MapiRequestHandler, dpid stays null.
            MapiService mapiService2 = ServiceLocator.getInstance().getMapiService();
            if ((mapiService2 instanceof MapiRequestHandler)) {
                dpid = ((MapiRequestHandler) mapiService2).getDpid();
            }
        }
        return dpid;
    }

}
