package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationRequest (Play services are not served here): the
 * priority and intervals an app asks for; the stand-in settings check only needs it to exist.
 */
public class LocationRequest {

    private int priority = 102;
    private long interval = 3600000;
    private long fastestInterval = 600000;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        this.fastestInterval = millis;
        return this;
    }
}
