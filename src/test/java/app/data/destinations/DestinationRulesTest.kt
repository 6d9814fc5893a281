/*
 * Checks the text form LatLngConverter reads and writes for a position, and which fields make two
 * Destination values equal.
 */
package app.data.destinations

import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class DestinationRulesTest {

    private val converter = LatLngConverter()

    @Test
    fun converterReadsWhatItWritesAndRejectsOtherText() {
        assertEquals(LatLng(52.1, 21.0), converter.stringToLatLng("52.1,21.0"))
        assertEquals(LatLng(50.097455, 18.550442), converter.stringToLatLng(converter.latLngToString(LatLng(50.097455, 18.550442))))
        // With one number there is no second part, so reading fails with
        // IndexOutOfBoundsException. An empty part between two commas fails to parse as a number.
        assertThrows(IndexOutOfBoundsException::class.java) { converter.stringToLatLng("52.1") }
        assertThrows(NumberFormatException::class.java) { converter.stringToLatLng("1,,2") }
    }

    @Test
    fun destinationEqualityFollowsItsFields() {
        val destination = Destination(5, LatLng(1.0, 2.0), 100.0)
        assertEquals(destination, Destination(5, LatLng(1.0, 2.0), 100.0))
        assertEquals(destination.hashCode(), Destination(5, LatLng(1.0, 2.0), 100.0).hashCode())
        assertNotEquals(destination, Destination(6, LatLng(1.0, 2.0), 100.0))
        assertNotEquals(destination, Destination(5, LatLng(1.0, 3.0), 100.0))
        // The radius compares as a boxed Double does: 0.0 and -0.0 differ, while NaN equals NaN.
        assertNotEquals(Destination(5, null, 0.0), Destination(5, null, -0.0))
        assertEquals(Destination(5, null, Double.NaN), Destination(5, null, Double.NaN))
        // 4805 is 5·31·31, which is what a 31-based field hash gives for timestamp 5 when the null
        // position and the 0.0 radius each hash to 0.
        assertEquals(4805, Destination(5, null, 0.0).hashCode())
    }
}
