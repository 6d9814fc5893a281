/*
 * Holds one fixed map coordinate as a shared constant, readable through a static getter.
 */
package app.tracking;

import com.google.android.gms.maps.model.LatLng;

public final class DestinationHolder {
   public static final LatLng destination = new LatLng(50.097455, 18.550442);

   public static final LatLng getDestination() {
      return destination;
   }
}
