/*
 * Checks MapsActivity against a map fragment whose view is a TextView describing the map state.
 * That text covers the map type, the my-location layer, the camera, and the marker and circle of
 * the latest destination. Separate tests cover the location permission request and both answers,
 * the map-type menu, the radius buttons, tapping to move the destination, and starting the
 * tracking service. Disk work runs in place, and singletons are cleared after each test.
 */
package pl.garbenor.buswakeup

import android.Manifest.permission
import android.content.pm.PackageManager
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.PopupMenu
import android.widget.TextView
import app.data.destinations.Destination
import com.google.android.gms.maps.model.LatLng
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pl.garbenor.buswakeup.activities.MapsActivity
import pl.garbenor.buswakeup.data.AppDatabase

@RunWith(RobolectricTestRunner::class)
class MapsActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * How the seeded position prints inside the map text.
     */
    private val seeded = "(50.097455, 18.550442)"

    @Before
    fun setUp() = runDiskWorkInPlace()

    @After
    fun tearDown() = forgetSingletons()

    private fun open(granted: Boolean = true): MapsActivity {
        if (granted) shadowOf(app).grantPermissions(permission.ACCESS_FINE_LOCATION)
        // idle lets Room's posted LiveData value reach the activity, so the map already shows the
        // destination.
        return Robolectric.buildActivity(MapsActivity::class.java).setup().get().also { idle() }
    }

    private fun mapView(activity: MapsActivity) = activity.supportFragmentManager.findFragmentById(R.id.map)!!.view as TextView

    private fun mapText(activity: MapsActivity) = mapView(activity).text.toString()

    private fun latest() = AppDatabase.getInstance(app).getDao().getLatest()

    private fun click(activity: MapsActivity, id: Int) {
        activity.findViewById<android.view.View>(id).performClick()
        idle()
    }

    @Test
    fun mapShowsTheLatestDestinationAndTheVersion() {
        val activity = open()
        // Colours appear in the map text as hex ARGB from Integer.toHexString, with no leading
        // zeros.
        val fill = Integer.toHexString(app.getColor(R.color.colorPrimary))
        val stroke = Integer.toHexString(app.getColor(R.color.colorPrimaryDark))
        assertEquals("map type 1, my location on\ncamera $seeded zoom 12.0\n" +
                "marker \"${app.getString(R.string.destination)}\" $seeded\n" +
                "circle $seeded radius 100.0 fill #$fill stroke #$stroke", mapText(activity))
        assertEquals(app.getString(R.string.version) + " 1.1.1", activity.findViewById<TextView>(R.id.textVersion).text.toString())
    }

    @Test
    fun locationPermissionIsAskedForAndItsAnswerFollowed() {
        val granted = open(granted = false)
        val request = shadowOf(granted).lastRequestedPermission
        // The activity must answer on the same request code it asked with, 9001.
        assertEquals(9001, request.requestCode)
        assertEquals(listOf(permission.ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
        assertTrue(mapText(granted).contains("my location off"))
        // Granting after the request turns the my-location layer on without reopening the
        // activity.
        granted.onRequestPermissionsResult(9001, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(mapText(granted).contains("my location on"))
        assertFalse(granted.isFinishing)

        // A denial and an empty result, as for an interrupted request, are both handled as
        // refusals: a toast, then finish.
        for (answer in listOf(intArrayOf(PackageManager.PERMISSION_DENIED), intArrayOf())) {
            ShadowToast.reset()
            val refused = open(granted = false)
            refused.onRequestPermissionsResult(9001, arrayOf(permission.ACCESS_FINE_LOCATION), answer)
            assertEquals(app.getString(R.string.error_location_permission), ShadowToast.getTextOfLatestToast())
            assertTrue(refused.isFinishing)
            assertTrue(mapText(refused).contains("my location off"))
        }
    }

    @Test
    fun menuSetsTheMapTypeAndChecksTheItem() {
        val activity = open()
        val menu = PopupMenu(activity, mapView(activity)).menu
        activity.onCreateOptionsMenu(menu)
        // The map prints map types 1 normal, 2 satellite, 3 terrain and 4 hybrid. Normal comes
        // last, which checks switching back to it.
        for ((id, type) in listOf(R.id.map_satellite to 2, R.id.map_terrain to 3, R.id.map_hybrid to 4, R.id.map_normal to 1)) {
            assertTrue(activity.onOptionsItemSelected(menu.findItem(id)))
            assertTrue(mapText(activity).startsWith("map type $type,"))
            assertTrue(menu.findItem(id).isChecked)
        }
    }

    @Test
    fun radiusButtonsStoreTheNewRadiusAndTheMapRedraws() {
        val activity = open()
        // More adds 10 m and Less takes 10 m away: 100 → 110 → 120 → 110.
        for ((id, radius) in listOf(R.id.buttonMore to 110.0, R.id.buttonMore to 120.0, R.id.buttonLess to 110.0)) {
            click(activity, id)
            assertEquals(radius, latest().radius, 0.0)
            assertTrue(mapText(activity).contains("circle $seeded radius $radius "))
        }
        // A row with radius 50 is inserted directly, and idle lets the map observe it.
        AppDatabase.getInstance(app).getDao().insert(Destination(latest().timestamp + 1, latest().position, 50.0))
        idle()
        // From 50, Less gives 40 and then stays at 40. Each press still stores a new row with a
        // later timestamp.
        for (radius in listOf(40.0, 40.0)) {
            val before = latest().timestamp
            click(activity, R.id.buttonLess)
            assertEquals(radius, latest().radius, 0.0)
            assertTrue(latest().timestamp > before)
            assertTrue(mapText(activity).contains("circle $seeded radius $radius "))
        }
    }

    @Test
    fun tapSetsTheDestinationAndTheCameraStays() {
        val activity = open()
        click(activity, R.id.buttonMore)
        val view = mapView(activity)
        // 100 px right of the view's centre, at the centre's height.
        val x = view.width / 2f + 100
        val y = view.height / 2f
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0))
        }
        idle()
        // At zoom 12 the world is 256·2^12 = 1048576 px wide, so 100 px is 100/1048576·360 ≈
        // 0.0343° of longitude. Latitude is unchanged because the tap is at the vertical centre.
        val tapped = LatLng(50.097455, 18.550442 + 100 / (256 * Math.pow(2.0, 12.0)) * 360)
        assertEquals(tapped.latitude, latest().position.latitude, 1e-9)
        assertEquals(tapped.longitude, latest().position.longitude, 1e-9)
        // The 110 m radius from the earlier More press carries over to the tapped destination.
        assertEquals(110.0, latest().radius, 0.0)
        val text = mapText(activity)
        // The camera stays where it opened; the tap moves only the marker and the circle.
        assertTrue(text, text.contains("camera $seeded zoom 12.0"))
        assertTrue(text, text.contains("\" ${latest().position}\ncircle ${latest().position} radius 110.0 "))
    }

    @Test
    fun serviceButtonStartsTheTrackingService() {
        val activity = open()
        click(activity, R.id.buttonService)
        // nextStartedService takes the service start intent queued by the click.
        assertEquals(LocationService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }
}
