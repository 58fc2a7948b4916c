package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google Play services' SettingsApi (Play services are not served here). The answer
 * comes from the device's own LocationManager: GPS on gives status 0 (settings satisfied), GPS off
 * gives status 6 (resolution required), whose resolution opens the location settings.
 */
public class SettingsApi {

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                       LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean gpsOn = manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        Status status = new Status(gpsOn ? Status.SUCCESS : Status.RESOLUTION_REQUIRED);
        return new PendingResult<>(new LocationSettingsResult(status));
    }
}
