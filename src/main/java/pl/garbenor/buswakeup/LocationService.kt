/*
 * Runs location tracking as a foreground service: on start it registers a DistanceObserver with
 * the shared LocationProvider and shows a notification whose action can stop the service. onCreate
 * sets up the notification manager, the vibrator and a prepared alarm player, which the companion
 * exposes so the observer can alert the user and update the notification. onDestroy unregisters
 * the observer and releases the player and the vibration.
 */
package pl.garbenor.buswakeup

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.IBinder
import android.os.Vibrator
import android.util.Log
import androidx.core.app.NotificationCompat
import app.tracking.DistanceObserver
import app.tracking.LocationProvider
import pl.garbenor.buswakeup.activities.MapsActivity

class LocationService : Service() {

    private lateinit var notificationManager: NotificationManager
    private lateinit var mediaPlayer: MediaPlayer
    private lateinit var vibrator: Vibrator
    private val notificationId = 1
    private val alertUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)

    /**
     * Built when the service object is created, before onCreate sets the lateinit fields, so the
     * companion getters throw if they are used that early.
     */
    private val locationLiveData = DistanceObserver(this)

    fun  buildNotification(title: String, content: String): Notification {
        val intent = Intent(this, MapsActivity::class.java)

        // Sent back to this service by the notification's turn-off action
        val stopServiceIntent = Intent(this, LocationService::class.java).apply {
            action = "stop_service"
        }

        val builder = NotificationCompat.Builder(this, "locationServiceChannel")
        builder.apply {
            setContentTitle(title)
            setContentText(content)
            // Later updates posted under the same notification id then change the text without
            // sounding again.
            setOnlyAlertOnce(true)
            setContentIntent(PendingIntent.getActivity(this@LocationService, 0, intent, 0))
            // FLAG_CANCEL_CURRENT replaces any earlier pending intent for the stop request with
            // this one.
            addAction(
                R.drawable.ic_my_location_24dp,
                getString(R.string.turn_off),
                PendingIntent.getService(
                    this@LocationService,
                    0,
                    stopServiceIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT)
            )
            setSmallIcon(R.drawable.ic_my_location_24dp)
            setColorized(true)
            setColor(resources.getColor(R.color.colorPrimary))
        }

        return builder.build()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        mediaPlayer = MediaPlayer()
        mediaPlayer.apply {
            setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build()
            )
            setDataSource(this@LocationService,  alertUri)
            // Prepared synchronously here so the default alarm sound can be started later without
            // further setup.
            prepare()
        }
        super.onCreate()
    }

    override fun onDestroy() {
        val locationProvider = LocationProvider.getInstance(applicationContext)
        // Unregisters the same observer instance that onStartCommand registered.
        locationProvider.unregister(locationLiveData)
        mediaPlayer.stop()
        mediaPlayer.release()
        vibrator.cancel()

        Log.d("LocationService", "Service destroyed")
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The intent is null when the system restarts the sticky service, so the safe call skips
        // the stop check.
        if (intent?.action == "stop_service") {
            stopSelf()
        }

        val locationProvider = LocationProvider.getInstance(applicationContext)
        locationProvider.register(locationLiveData)

        // Promotes the service to the foreground under notificationId, the same id the companion
        // exposes so later notifications replace this one.
        startForeground(
            notificationId,
            buildNotification(
                getString(R.string.location_tracking),
                getString(R.string.waiting_for_location)
            )
        )

        // Asks the system to recreate the service after killing it, calling this method again with
        // a null intent.
        return Service.START_STICKY

    }

    // Static accessors for DistanceObserver
    companion object {
        @JvmStatic
        fun getMediaPlayer(service: LocationService) = service.mediaPlayer

        @JvmStatic
        fun getVibrator(service: LocationService) = service.vibrator

        @JvmStatic
        fun getNotificationManager(service: LocationService) = service.notificationManager

        @JvmStatic
        fun getNotificationId(service: LocationService) = service.notificationId

        @JvmStatic
        fun notificationFor(service: LocationService, title: String, text: String) = service.buildNotification(title, text)
    }
}
