/*
 * Stores a LatLng as "latitude,longitude" text and parses it back. For example, 52.2 and 21.0
 * become "52.2,21.0" and return as the same pair.
 */
package app.data.destinations;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LatLngConverter {

    public final String latLngToString(LatLng latLng) {
        // Converting a double to a string always uses a dot, so the comma never appears inside a
        // number.
        return latLng.latitude + "," + latLng.longitude;
    }

    public final LatLng stringToLatLng(String str) {
        // Splits on every comma, keeping empty parts
        String delimiter = ",";
        List<String> parts;
        int index = str.indexOf(delimiter, 0);
        if (index != -1) {
            parts = new ArrayList<>(10);
            int start = 0;
            do {
                parts.add(str.substring(start, index));
                start = delimiter.length() + index;
                index = str.indexOf(delimiter, start);
            } while (index != -1);
            parts.add(str.substring(start));
        } else {
            parts = Collections.singletonList(str);
        }
        // Only the first two parts are read. Text without a comma yields one part, so parts.get(1)
        // throws IndexOutOfBoundsException.
        double latitude = Double.parseDouble(parts.get(0));
        double longitude = Double.parseDouble(parts.get(1));
        return new LatLng(latitude, longitude);
    }
}
