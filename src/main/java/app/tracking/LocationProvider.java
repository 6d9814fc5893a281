/*
 * Publishes the device's location as LiveData from one lazily made instance. When the first active
 * observer arrives, onActive asks the fused client for updates every second on the main looper
 * through callback. onInactive removes that same callback. updateLocation writes each value with
 * setValue, which is allowed only on the main thread, the looper the updates are requested on.
 */
package app.tracking;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * The device's location, one instance per app. It asks the fused location client for updates only
 * while it has observers.
 */
public final class LocationProvider extends LiveData<Location> {

    /**
     * Set once by getInstance. The test helper forgetSingletons clears this field by reflection
     * under this exact name, so renaming it breaks test teardown.
     */
    private static LocationProvider instance;

    public final String tag = "LocationProvider";

    public final FusedLocationProviderClient client;

    /**
     * The one callback object is passed to both request and remove, so removal finds the
     * registration it made.
     */
    public final LocationUpdateCallback callback = new LocationUpdateCallback(this);

    private LocationProvider(Context context) {
        this.client = LocationServices.getFusedLocationProviderClient(context);
    }

    /**
     * synchronized so that two threads can't each make an instance.
     */
    public static synchronized LocationProvider getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so no activity stays referenced for the life
            // of the process.
            instance = new LocationProvider(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * observeForever needs no lifecycle. The observer counts as active until unregister removes
     * it, so it alone keeps location updates running.
     */
    public void register(Observer<? super Location> observer) {
        observeForever(observer);
    }

    public void unregister(Observer<? super Location> observer) {
        removeObserver(observer);
    }

    @Override
    protected void onActive() {
        client.requestLocationUpdates(LocationRequest.create().setInterval(1000), callback, Looper.getMainLooper());
    }

    @Override
    protected void onInactive() {
        client.removeLocationUpdates(callback);
    }

    public static String getTag(LocationProvider provider) {
        return provider.tag;
    }

    /**
     * A null location is handed on too; observers skip it.
     */
    public static void updateLocation(LocationProvider provider, Location location) {
        provider.setValue(location);
    }
}
