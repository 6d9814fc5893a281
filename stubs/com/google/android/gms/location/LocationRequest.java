/*
 * Stand-in for Google Play services' LocationRequest (see FusedLocationProviderClient in stubs/).
 */
package com.google.android.gms.location;

/**
 * Only the interval is kept; there is no priority.
 */
public final class LocationRequest {

    long interval = 3600000;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }
}
