/*
 * Forwards each observed Destination to MapsActivity.setDestination and then calls updateView; a
 * null value passes through the cast unchanged.
 */
package app.maps.listeners;

import app.data.destinations.Destination;

import androidx.lifecycle.Observer;

import pl.garbenor.buswakeup.activities.MapsActivity;

public final class DestinationsObserver implements Observer {

    public final MapsActivity activity;

    public DestinationsObserver(MapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Object o) {
        Destination it = (Destination) o;
        MapsActivity.setDestination(activity, it);
        MapsActivity.updateView(activity);
    }
}
