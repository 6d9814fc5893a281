/*
 * Stand-in for Google Play services' LocationCallback (see FusedLocationProviderClient in stubs/).
 */
package com.google.android.gms.location;

public abstract class LocationCallback {

    /**
     * The library's onLocationAvailability is absent here.
     */
    public void onLocationResult(LocationResult result) {
    }
}
