/*
 * Stand-in for the Maps SDK's OnMapReadyCallback (see GoogleMap in stubs/).
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap map);
}
