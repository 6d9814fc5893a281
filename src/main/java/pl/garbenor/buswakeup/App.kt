/*
 * Creates the notification channel that the location service posts to, then opens the database
 * singleton when the app process starts.
 */
package pl.garbenor.buswakeup

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import pl.garbenor.buswakeup.data.AppDatabase

class App : Application() {

    override fun onCreate() {
        super.onCreate()

        // Notification channels exist only from Android 8.0 (API 26); older versions post
        // notifications without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel("locationServiceChannel", getString(R.string.location_tracking), NotificationManager.IMPORTANCE_DEFAULT)

            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(notificationChannel)
        }

        AppDatabase.getInstance(applicationContext)

    }

}
