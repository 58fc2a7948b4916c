package com.peltaza.liveon.does.solution.custom;

import android.content.Context;
import android.location.LocationManager;

/**
 * Reads the device's location state from LocationManager when it is made. gpsEnabled says whether
 * the GPS provider is on; isLocationAvailable says whether GPS or the network provider can give a
 * location.
 */
public class LocationService {
    public Context context;
    public boolean gpsEnabled;
    public boolean isLocationAvailable;

    public LocationService(Context context) {
        this.context = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean networkEnabled = false;
        if (locationManager != null) {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        isLocationAvailable = gpsEnabled || networkEnabled;
    }
}
