/*
 * Stand-in for the Maps SDK's GoogleMap: Google's map renderer needs Google Play services, which the
 * Robolectric host lacks. It keeps what the app puts on the map, and SupportMapFragment (stubs/)
 * shows that as text; a tap there gives the point under the finger in Web Mercator, with the camera
 * target at the view's centre and 256 * 2^zoom pixels around the world.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMapClickListener {

        void onMapClick(LatLng point);
    }

    private final List<Object> shapes = new ArrayList<>();

    private final Runnable onChange;

    private int mapType = 1;

    private boolean myLocationEnabled;

    private LatLng cameraTarget = new LatLng(0, 0);

    private float cameraZoom = 2;

    private OnMapClickListener clickListener;

    GoogleMap(Runnable onChange) {
        this.onChange = onChange;
    }

    public void clear() {
        shapes.clear();
        onChange.run();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        shapes.add(marker);
        onChange.run();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, onChange);
        shapes.add(circle);
        onChange.run();
        return circle;
    }

    /**
     * The zoom is stored exactly as given, where the library clamps it to the map's minimum and
     * maximum zoom levels.
     */
    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
        onChange.run();
    }

    /**
     * No location permission is checked here, while the library throws SecurityException when
     * neither fine nor coarse location has been granted.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        onChange.run();
    }

    public void setMapType(int type) {
        mapType = type;
        onChange.run();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    /** A tap dx, dy pixels from the view's centre. */
    void tap(double dx, double dy) {
        if (clickListener == null) {
            return;
        }
        double world = 256 * Math.pow(2, cameraZoom);
        double sin = Math.sin(Math.toRadians(cameraTarget.latitude));
        double x = (cameraTarget.longitude + 180) / 360 * world + dx;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world + dy;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI - 2 * Math.PI * y / world)));
        clickListener.onMapClick(new LatLng(latitude, x / world * 360 - 180));
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("map type " + mapType + ", my location "
                + (myLocationEnabled ? "on" : "off") + "\ncamera " + cameraTarget + " zoom " + cameraZoom);
        for (Object shape : shapes) {
            text.append('\n').append(shape);
        }
        return text.toString();
    }
}
