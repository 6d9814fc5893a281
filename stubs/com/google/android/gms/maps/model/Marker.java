/*
 * Stand-in for the Maps SDK's Marker (see GoogleMap in stubs/): a marker on the map, shown as text.
 */
package com.google.android.gms.maps.model;

/**
 * Has no getters or setters and only shows itself as text.
 */
public final class Marker {

    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    @Override
    public String toString() {
        return "marker \"" + options.title + "\" " + options.position;
    }
}
