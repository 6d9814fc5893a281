/*
 * Stand-in for the Maps SDK's Circle (see GoogleMap in stubs/): a circle on the map whose radius can
 * change; each change redraws the map's text.
 */
package com.google.android.gms.maps.model;

/**
 * Only the radius can change here; centre, colours and visibility have no setters.
 */
public final class Circle {

    private final CircleOptions options;

    private final Runnable onChange;

    public Circle(CircleOptions options, Runnable onChange) {
        this.options = options;
        this.onChange = onChange;
    }

    public double getRadius() {
        return options.radius;
    }

    public void setRadius(double radius) {
        options.radius = radius;
        onChange.run();
    }

    @Override
    public String toString() {
        return "circle " + options.center + " radius " + options.radius + " fill #"
                + Integer.toHexString(options.fillColor) + " stroke #" + Integer.toHexString(options.strokeColor);
    }
}
