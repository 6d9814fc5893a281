/*
 * Stand-in for Google Play services' LocationServices: the fused location provider is a device
 * service of Google Play services, which the Robolectric host lacks. See FusedLocationProviderClient.
 */
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
