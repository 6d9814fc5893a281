package app.maps.listeners;

import pl.garbenor.buswakeup.activities.MapsActivity;

/**
 * Holds the activity only; it declares no methods of its own.
 */
public final class MapsActivityRef implements c.b.a.a.h.b_2.a_2 {

    public final MapsActivity activity;

    public MapsActivityRef(MapsActivity activity) {
        this.activity = activity;
    }

}
