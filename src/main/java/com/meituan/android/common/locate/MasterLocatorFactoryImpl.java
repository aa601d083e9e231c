/*
 * Assembles a MasterLocatorImpl from three position sources and a shared LocationInfoReporter, all
 * bound to the application context. The three-argument method does the work, and the two-argument
 * one delegates with a null bynetHttp. A null context yields null after a log line.
 */
package com.meituan.android.common.locate;

import android.content.Context;
import android.location.LocationManager;

import com.meituan.android.common.locate.locator.GearsLocator;
import com.meituan.android.common.locate.locator.GoogleLocator;
import com.meituan.android.common.locate.locator.SystemLocator;
import com.meituan.android.common.locate.reporter.LocationInfoReporter;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;

import org.apache.http.client.HttpClient;

public class MasterLocatorFactoryImpl implements MasterLocatorFactory {

    @Override
    public MasterLocator createMasterLocator(Context context, HttpClient client, String bynetHttp) {
        MasterLocatorImpl locator = null;
        if (context != null) {
            // The application context, not the caller's, is passed to every component created
            // below.
            Context appContext = context.getApplicationContext();
            // One reporter is shared by the master locator, the system locator and the Google
            // locator.
            LocationInfoReporter reporter = new LocationInfoReporter(appContext, client);
            locator = new MasterLocatorImpl(appContext, reporter);
            LocationManager locationManager = (LocationManager) appContext
                    .getSystemService(Context.LOCATION_SERVICE);
            SystemLocator systemLocator = new SystemLocator(appContext, locationManager, reporter,
                    LocationManager.GPS_PROVIDER);

            GearsLocator customLocator = new GearsLocator(appContext, client, "bynet", bynetHttp);
            GoogleLocator googleLocator = new GoogleLocator(reporter, appContext);
            // Locators are registered in this order: the GPS system provider, then the bynet
            // GearsLocator, then GoogleLocator.
            locator.addLocator(systemLocator);
            locator.addLocator(customLocator);
            locator.addLocator(googleLocator);
            // The periodic report alarm is started only on devices that have a GPS module.
            if (LocationUtils.hasGPSDevice(appContext)) {
                LocationInfoReporter.startReportAlarm(appContext, false);
            } else {
                LogUtils.d("there are no gps module in the device");
            }
        } else {
            LogUtils.d("createMasterLocator failed because context is null");
        }

        return locator;
    }

    @Override
    public MasterLocator createMasterLocator(Context context, HttpClient client) {
        return createMasterLocator(context, client, null);
    }
}
