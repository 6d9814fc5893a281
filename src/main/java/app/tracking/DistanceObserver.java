/*
 * Reacts to each new location by measuring its distance to the latest destination stored in the
 * app database. When inside that destination's radius it starts the service's media player and a
 * repeating vibration. It then shows a toast and refreshes the tracking notification. Null
 * locations are ignored.
 */
package app.tracking;

import android.app.Notification;
import android.location.Location;
import android.os.Build;
import android.os.VibrationEffect;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import pl.garbenor.buswakeup.data.AppDatabase;

import com.google.android.gms.maps.model.LatLng;

import app.data.destinations.Destination;
import app.data.destinations.DestinationDaoImpl;

import pl.garbenor.buswakeup.LocationService;
import pl.garbenor.buswakeup.R;

public final class DistanceObserver implements Observer {

    public final LocationService service;

    @Override
    public void onChanged(Object value) {
        Location it = (Location)value;
        if (it != null) {
            // Reads the database on each update, so a destination saved later is used from the
            // next location on.
            Destination dest = ((DestinationDaoImpl) AppDatabase.getInstance(this.service).getDao()).getLatest();
            if (dest == null) {
                // With no stored destination an update fails with an exception rather than being
                // skipped.
                throw new NullPointerException();
            }
            LatLng target = dest.position;
            float[] results = new float[1];
            Location.distanceBetween(it.getLatitude(), it.getLongitude(), target.latitude, target.longitude, results);
            // Truncated to whole metres, then shown in km: 1234.7 m gives 1234, displayed as 1.234
            // km.
            int distance = (int)results[0];
            float displayDistance = (float)distance / (float)1000;
            String toastMsg = "";
            float radius = (float) dest.radius;

            if (distance < radius) {
                // Checking isPlaying keeps repeated updates inside the radius from restarting
                // playback.
                if (!LocationService.getMediaPlayer(this.service).isPlaying()) {
                    LocationService.getMediaPlayer(this.service).start();
                }

                if (Build.VERSION.SDK_INT >= 26) {
                    // Repeat index 0 loops the 500 ms pattern, so vibration continues after this
                    // update returns.
                    LocationService.getVibrator(this.service).vibrate(VibrationEffect.createWaveform(new long[]{(long)500, (long)500}, 0));
                } else {
                    LocationService.getVibrator(this.service).vibrate(new long[]{(long)500, (long)500}, 0);
                }


                StringBuilder builder = (new StringBuilder()).append("You are less than ");
                float destRadius = (float) dest.radius;
                toastMsg = builder.append((int)destRadius).append(" m from the destination!").toString();
            } else {
                String distanceLabel = this.service.getString(R.string.distance_from_destination);
                toastMsg = distanceLabel + " " + displayDistance + " km";
            }

            // Zero is Toast.LENGTH_SHORT.
            int duration = 0;
            Toast.makeText(this.service, toastMsg, duration).show();
            // The notification shows the distance even inside the radius, unlike the toast.
            String contentText = this.service.getString(R.string.distance_from_destination) + " " + displayDistance + " km";
            LocationService locationService = this.service;
            String title = locationService.getString(R.string.location_tracking);
            Notification notification = LocationService.notificationFor(locationService, title, contentText);
            // Reusing the service's notification id replaces the earlier notification instead of
            // adding a new one.
            LocationService.getNotificationManager(this.service).notify(LocationService.getNotificationId(this.service), notification);
        }

    }

    public DistanceObserver(LocationService service) {
       super();
       this.service = service;
    }
}
