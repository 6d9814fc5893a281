/*
 * Each click on the view this listener is attached to starts a service with the intent fixed at
 * construction, so every click sends the same Intent object.
 */
package app.maps.listeners;

import android.content.Intent;
import android.view.View;

import pl.garbenor.buswakeup.activities.MapsActivity;

public final class ServiceStartClickListener implements View.OnClickListener {

    public final MapsActivity activity;

    public final Intent intent;


    public ServiceStartClickListener(MapsActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void onClick(View v) {
        activity.startService(intent);
    }

}
