/*
 * Receives location results, logs the newest fix, and forwards it to the tracker's updateLocation;
 * a null result is passed on as a null location.
 */
package app.tracking;

import android.util.Log;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

public final class LocationUpdateCallback extends LocationCallback {

    public final LocationProvider tracker;

    @Override
    public void onLocationResult(LocationResult result) {
      Log.d(LocationProvider.getTag(this.tracker), "locationCallback " + String.valueOf(result != null ? result.getLastLocation() : null));
      LocationProvider.updateLocation(this.tracker, result != null ? result.getLastLocation() : null);
   }

    public LocationUpdateCallback(LocationProvider tracker) {
        super();
        this.tracker = tracker;
    }
}
