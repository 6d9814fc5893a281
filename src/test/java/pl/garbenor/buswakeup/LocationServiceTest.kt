/*
 * Drives LocationService with simulated GPS fixes. Starting it shows a foreground notification
 * with a turn-off action. A fix outside the radius, or exactly on it, only reports the distance in
 * a toast and in notification 1. A fix inside the radius also starts the alarm sound and the
 * vibration. The stop action followed by destroy releases the GPS listener and the alarm. Every
 * distance is measured from the seeded destination at 50.097455, 18.550442, which has a 100 m
 * radius.
 */
package pl.garbenor.buswakeup

import android.Manifest.permission
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.media.RingtoneManager
import android.os.Looper
import android.os.SystemClock
import android.os.Vibrator
import app.data.destinations.Destination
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import pl.garbenor.buswakeup.data.AppDatabase
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LocationServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    private val vibrator = shadowOf(app.getSystemService(Vibrator::class.java))
    /**
     * far is 0.01° of latitude north of the seed, 1112 m. near is a few metres off, well inside
     * 100 m.
     */
    private val far = doubleArrayOf(50.107455, 18.550442)
    private val near = doubleArrayOf(50.0975, 18.5505)

    @Before
    fun setUp() {
        runDiskWorkInPlace()
        // Granted before the service starts, so it can register for GPS updates.
        shadowOf(app).grantPermissions(permission.ACCESS_FINE_LOCATION)
        val alarm = DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM))
        // Gives the shadow player a 60 s clip for the default alarm URI; without media info the
        // shadow cannot load that source.
        ShadowMediaPlayer.addMediaInfo(alarm, ShadowMediaPlayer.MediaInfo(60000, 0))
    }

    @After
    fun tearDown() = forgetSingletons()

    /**
     * Creates the service, then delivers a start command with start id 1 and an intent that has no
     * action.
     */
    private fun start() = Robolectric.buildService(LocationService::class.java, Intent(app, LocationService::class.java)).create().startCommand(0, 1)

    private val gps = shadowOf(app.getSystemService(LocationManager::class.java))

    /** A fix a few seconds after the last, so that the GPS provider hands it on. */
    private fun fix(point: DoubleArray) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        gps.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = point[0]; longitude = point[1]; time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        idle()
    }

    /**
     * Android's distance from the seeded destination, truncated to whole metres by toInt.
     */
    private fun metres(point: DoubleArray) = FloatArray(1).also { Location.distanceBetween(point[0], point[1], 50.097455, 18.550442, it) }[0].toInt()

    /**
     * Expected text: whole metres divided by 1000f, so 1112 m gives "1.112 km".
     */
    private fun distanceText(point: DoubleArray) = app.getString(R.string.distance_from_destination) + " " + metres(point) / 1000f + " km"

    /**
     * Reads the text of notification id 1, the one the service keeps updating.
     */
    private fun shownText() = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1).extras.getString(Notification.EXTRA_TEXT)

    @Test
    fun startingPutsTrackingInTheForeground() {
        val service = start().get()
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("locationServiceChannel", notification.channelId)
        assertEquals(app.getString(R.string.location_tracking), notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(app.getString(R.string.waiting_for_location), notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(app.getString(R.string.turn_off), notification.actions.single().title)
        assertEquals("stop_service", shadowOf(notification.actions.single().actionIntent).savedIntent.action)
    }

    @Test
    fun fixOutsideTheRadiusOrOnItReportsTheDistanceOnly() {
        val service = start().get()
        fix(far)
        assertEquals("Distance from the destination: 1.112 km", ShadowToast.getTextOfLatestToast())
        assertEquals(distanceText(far), shownText())
        val dao = AppDatabase.getInstance(app).getDao()
        // A newer row whose radius equals far's distance puts the fix exactly on the edge, and
        // this still counts as outside: no sound and no vibration.
        dao.insert(Destination(dao.getLatest().timestamp + 1, dao.getLatest().position, metres(far).toDouble()))
        fix(far)
        assertEquals(distanceText(far), ShadowToast.getTextOfLatestToast())
        assertFalse(LocationService.getMediaPlayer(service).isPlaying)
        assertFalse(vibrator.isVibrating)
    }

    @Test
    fun fixInsideTheRadiusRingsAndVibrates() {
        val service = start().get()
        fix(near)
        assertTrue(LocationService.getMediaPlayer(service).isPlaying)
        assertTrue(vibrator.isVibrating)
        // 500 ms off then 500 ms on, and a repeat index of 0 loops the pattern from the start.
        assertEquals(listOf(500L, 500L), vibrator.pattern.toList())
        assertEquals(0, vibrator.repeat)
        assertEquals("You are less than 100 m from the destination!", ShadowToast.getTextOfLatestToast())
        assertEquals(distanceText(near), shownText())
        ShadowToast.reset()
        // After reset, the second inside fix shows exactly one toast, and the player keeps
        // playing.
        fix(near)
        assertTrue(LocationService.getMediaPlayer(service).isPlaying)
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun turnOffStopsTrackingAndTheAlarm() {
        val controller = start()
        fix(near)
        // The stop action arrives as a further start command, with id 2.
        controller.get().onStartCommand(Intent(app, LocationService::class.java).setAction("stop_service"), 0, 2)
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
        // Stopping itself leaves the GPS listener registered; only destroy removes it.
        assertEquals(1, gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size)
        controller.destroy()
        assertEquals(0, gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size)
        assertFalse(LocationService.getMediaPlayer(controller.get()).isPlaying)
        assertFalse(vibrator.isVibrating)
        ShadowToast.reset()
        // With the listener gone, a later fix reaches nothing, so no toast appears.
        fix(far)
        assertEquals(0, ShadowToast.shownToastCount())
    }
}
