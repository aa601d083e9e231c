/*
 * Holds process-wide services in static fields and hands them out through a lazily created
 * singleton. Callers must call init, and setMapiService separately, before using the getters. Each
 * getter throws a RuntimeException while its service is still null. Because the fields are static,
 * every caller sees the values from the latest init or setMapiService call.
 */
package com.dianping.holy.framework.services;

import com.dianping.callback.Completable;
import com.dianping.dataservice.mapi.MapiService;
import com.dianping.holy.framework.services.account.AccountService;
import com.dianping.holy.framework.services.location.LocationService;

public class ServiceLocator {

    private static volatile ServiceLocator instance = null;
    private static int cityId;
    private static Completable configService;
    private static MapiService mapiService;
    private static AccountService accountService;
    private static LocationService locationService;

    private ServiceLocator() {
    }

    /**
     * Double-checked locking: the unlocked check skips synchronization once the instance exists,
     * and the second check inside the lock stops two racing threads from both constructing one.
     */
    public static ServiceLocator getInstance() {
        if (instance == null) {
            synchronized (ServiceLocator.class) {
                if (instance == null) {
                    instance = new ServiceLocator();
                }
            }
        }
        return instance;
    }

    /**
     * Each call overwrites all four stored values, including with null, which makes the matching
     * getter throw again.
     */
    public static void init(final int cityId, final Completable configService, final AccountService accountService, final LocationService locationService) {
        ServiceLocator.cityId = cityId;
        ServiceLocator.configService = configService;
        ServiceLocator.accountService = accountService;
        ServiceLocator.locationService = locationService;
    }

    public synchronized void reset() {

    }

    /**
     * Reads the static field, so it depends only on setMapiService having run, not on init.
     */
    public MapiService getMapiService() {
        if (mapiService == null) {
            throw new RuntimeException("You should provide a mapiService hy setMapiService method before application init");
        }

        return mapiService;
    }

    public static void setMapiService(MapiService mapiService) {
        ServiceLocator.mapiService = mapiService;
    }


    public Completable getConfigService() {
        if (configService == null) {
            throw new RuntimeException("You should provide a configservice while application init");
        }

        return configService;
    }

    public AccountService getAccountService() {
        if (accountService == null) {
            throw new RuntimeException("You should provide a accountservice while application init");
        }

        return accountService;
    }

    public LocationService getLocationService() {
        if (locationService == null) {
            throw new RuntimeException("You should provide a LocationService while application init");
        }

        return locationService;
    }

}
