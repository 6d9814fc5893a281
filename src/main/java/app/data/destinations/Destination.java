/*
 * Holds one destination as a timestamp, a map position and a radius. equals and hashCode are built
 * from all three fields, so two instances with the same values compare equal and hash alike.
 */
package app.data.destinations;

import com.google.android.gms.maps.model.LatLng;

import app.tracking.DestinationHolder;

import java.util.Objects;

public final class Destination {

    public long timestamp;

    public LatLng position;

    public double radius;

    public Destination(long timestamp, LatLng position, double radius) {
        this.timestamp = timestamp;
        this.position = position;
        this.radius = radius;
    }

    public Destination() {
        // The position comes from DestinationHolder.getDestination(), and the timestamp and radius
        // are set to zero.
        this(0, DestinationHolder.getDestination(), 0);
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof Destination) {
                Destination other = (Destination) o;
                // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which
                // matches the doubleToLongBits hash below.
                if (timestamp != other.timestamp ||
                        !Objects.equals(position, other.position)
                        || Double.compare(radius, other.radius) != 0) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        long _temp = timestamp;
        // Each long is folded to an int by XORing its two halves. For timestamp 5, a null position
        // and radius 0.0, the hash is 5*31 = 155, then 155*31 + 0 = 4805.
        int _hash = ((int) (_temp ^ _temp >>> 32)) * 31 +
                (position != null ? position.hashCode() : 0);
        _temp = Double.doubleToLongBits(radius);
        _hash *= 31;
        _hash += (int) (_temp ^ _temp >>> 32);
        return _hash;
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append("Destination(timestamp=")
                .append(String.valueOf(timestamp)).append(", position=")
                .append(position).append(", radius=").append(String.valueOf(radius))
                .append(")").toString();
    }
}
