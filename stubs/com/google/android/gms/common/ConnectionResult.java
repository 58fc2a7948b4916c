package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (Play services are not served here): the
 * reason a GoogleApiClient could not connect. The stand-in client always connects, so nothing
 * makes one; the app only names the type in its listener.
 */
public class ConnectionResult {
}
