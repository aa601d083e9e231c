/*
 * refresh is the only writer of the location. It takes the first last-known fix, from the network
 * provider and then GPS, builds a Location object with a City inside through its JSON form,
 * records whether the fix came from GPS, and then calls every listener. Listeners read the result
 * back through getLocation and getLocationType. reset clears both values. Nothing here asks the
 * system for a new fix, so the location is only as recent as the system's cached one.
 */
package com.dianping.holybase.service.locationservice.provider;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DPObject;
import com.dianping.holy.framework.services.location.LocationListener;
import com.dianping.holy.framework.services.location.LocationService;
import com.dianping.holybase.service.locationservice.model.City;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Location service over the system's last known fix: refresh() reads it from the network or GPS
 * provider, names its city by the system's geocoder (id 0), and tells the listeners when it
 * changed. Without a fix, or without the location permission, there is no location.
 */
public class LocationProvider implements LocationService {
    private final Context context;
    private final List<LocationListener> listeners = new ArrayList<LocationListener>();
    /**
     * Null until a refresh succeeds, and null again after reset.
     */
    private DPObject location;
    /**
     * 1 for a GPS fix, 2 for any other provider, and 0 before a refresh or after reset.
     */
    private int locationType;

    public LocationProvider(Context context) {
        // Only the application context is kept, so an activity passed in is not held.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean isLocating() {
        return false;
    }

    @Override
    public boolean hasLocation() {
        return location != null;
    }

    @Override
    public void refresh() {
        android.location.Location fix = lastKnownFix();
        // Without a fix, the previous location stays and no listener is called.
        if (fix == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("@class", "Location");
            json.put("lat", fix.getLatitude());
            json.put("lng", fix.getLongitude());
            JSONObject city = new JSONObject();
            city.put("@class", "City");
            // The city always gets City.EMPTY's id. Only its name comes from the geocoder.
            city.put("ID", City.EMPTY.getCityId());
            city.put("Name", locality(fix));
            json.put("city", city);
            location = (DPObject) DPObject.fromJson(json.toString());
            locationType = LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? 1 : 2;
        } catch (JSONException | ArchiveException e) {
            // A failed build leaves the previous location and type as they were and tells no
            // listener.
            return;
        }
        // Iterating over a copy lets a listener add or remove listeners during its callback
        // without breaking the loop.
        for (LocationListener listener : new ArrayList<LocationListener>(listeners)) {
            listener.onLocationChanged(this);
        }
    }

    /** The locality the system's geocoder names for the fix, else City.EMPTY's name. */
    private String locality(android.location.Location fix) {
        try {
            // The geocoder runs on the caller's thread, and only its first match is asked for.
            List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found != null && !found.isEmpty() && found.get(0).getLocality() != null) {
                return found.get(0).getLocality();
            }
        } catch (IOException e) {
            // no geocoder service or network: the city stays unnamed
        }
        return City.EMPTY.getCityName();
    }

    private android.location.Location lastKnownFix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        // Network comes first, so a cached network fix is used even when a GPS one also exists,
        // and the type then reads 2.
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            try {
                android.location.Location fix = manager.getLastKnownLocation(provider);
                if (fix != null) {
                    return fix;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission, or no such provider on this device
            }
        }
        return null;
    }

    /** Forgets the location when the app stops, so a new session locates afresh. */
    public void reset() {
        location = null;
        locationType = 0;
    }

    @Override
    public int getLocationType() {
        return locationType;
    }

    @Override
    public DPObject getLocation() {
        return location;
    }

    @Override
    public int getCityId() {
        return 0;
    }

    @Override
    public void addLocationListener(LocationListener locationListener) {
        // Null and duplicates are ignored, so each listener hears a change once.
        if (locationListener != null && !listeners.contains(locationListener)) {
            listeners.add(locationListener);
        }
    }

    @Override
    public void removeLocationListener(LocationListener locationListener) {
        listeners.remove(locationListener);
    }
}
