package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Api (Play services are not served here): the name of a
 * service a GoogleApiClient is built for, such as LocationServices.API.
 */
public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
