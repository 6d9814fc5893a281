package app.maps.listeners;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import app.data.destinations.Destination;

import pl.garbenor.buswakeup.activities.MapsActivity;

/**
 * Makes a tapped point the activity's destination, with the circle's radius, and stores it.
 */
public final class MapsActivityRef implements GoogleMap.OnMapClickListener {

    public final MapsActivity activity;

    public MapsActivityRef(MapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapClick(LatLng point) {
        MapsActivity.setDestination(activity, new Destination(0, point, MapsActivity.getCircle(activity).getRadius()));
        MapsActivity.refreshDistance(activity);
    }

}
