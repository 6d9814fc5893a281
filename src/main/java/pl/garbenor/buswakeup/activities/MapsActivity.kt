package pl.garbenor.buswakeup.activities

import android.Manifest.permission
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Build.VERSION_CODES
import android.os.Bundle
import android.os.RemoteException
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import app.data.destinations.Destination
import app.maps.listeners.DestinationsObserver
import app.maps.listeners.MapsActivityRef
import app.maps.listeners.ServiceStartClickListener
import app.tracking.ViewIds

import b.b.a.n

import c.b.a.a.c.b.q
import c.b.a.a.h.a.i
import c.b.a.a.h.b.e_2
import c.b.a.a.h.b.g
import c.b.a.a.h.b_2
import c.b.a.a.h.d_2

import com.google.android.gms.maps.SupportMapFragment

import pl.garbenor.buswakeup.LocationService
import pl.garbenor.buswakeup.R
import pl.garbenor.buswakeup.data.AppDatabase

class MapsActivity : n(), d_2 {
    /**
     * Stays true until the first camera move succeeds, so only the first showDestination call
     * recentres the camera and later redraws leave the user's view alone.
     */
    var cameraPending = true

    lateinit var destination: Destination

    lateinit var circle: c.b.a.a.h.b.b_2

    lateinit var map: b_2

    fun showDestination() {
        map.a()
        var markerOptions = e_2()
        val position = destination.position
        // Throws before anything is added to the map, so a destination without a position draws no
        // marker or circle.
        if (position == null) {
            throw IllegalArgumentException("latlng cannot be null - a position is required.")
        }
        markerOptions.a = position
        markerOptions.b = getString(R.string.destination)
        map.a(markerOptions)
        var circleOptions = c.b.a.a.h.b.c_2()
        circleOptions.a = destination.position
        circleOptions.b = destination.radius
        circleOptions.e = b.h.b.a_2.a(this, R.color.colorPrimary)
        circleOptions.d = b.h.b.a_2.a(this, R.color.colorPrimaryDark)
        // Kept so reportDistance can copy circle.a() into the stored destination.
        circle = map.a(circleOptions)
        if (cameraPending) {
            // Builds a camera update centred on the destination at zoom 12
            val cameraUpdate: c.b.a.a.h.a_2
            try {
                // The factory must be set before any camera update can be built; q.a fails with
                // the given message when it is not.
                val factoryDelegate = q.d_4
                q.a(factoryDelegate, "CameraUpdateFactory is not initialized")
                val proxy: c.b.a.a.f.d.a_2 = factoryDelegate as i
                val data = proxy.c()
                // Writes the position and then the zoom of 12.0f into the request, before
                // transaction code 9 is sent.
                c.b.a.a.f.d.c_2.a(data, destination.position)
                data.writeFloat(12.0f)
                val reply = proxy.a(9, data)
                val wrapped = c.b.a.a.d.b_2.a_2.a(reply.readStrongBinder())
                // Recycled only after the binder has been read from the reply.
                reply.recycle()
                cameraUpdate = c.b.a.a.h.a_2(wrapped)
            } catch (e: RemoteException) {
                // A RemoteException is rethrown wrapped in g, which leaves cameraPending true.
                throw g(e)
            }
            map.a(cameraUpdate)
            // Cleared only after the camera update was applied, so a failed attempt is retried on
            // the next call.
            cameraPending = false
        }
    }

    /**
     * Map callback; showDestination relies on map, so it must not run before this.
     */
    override fun a(googleMap: b_2) {
        map = googleMap
        if (b.h.b.a_2.a(this, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Below M nothing is requested, and location stays off when permission is missing.
            if (Build.VERSION.SDK_INT >= VERSION_CODES.M) {
                requestPermissions(
                    arrayOf(permission.ACCESS_FINE_LOCATION),
                    9001
                )
            }
        } else {
            map.a(true)
        }

        map.a(MapsActivityRef(this))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Menu entries map to 1 to 4; other items go to super without changing the map or the
        // checked state.
        var mapType = when (item.itemId) {
            R.id.map_normal -> 1
            R.id.map_satellite -> 2
            R.id.map_terrain -> 3
            R.id.map_hybrid -> 4
            else -> return super.onOptionsItemSelected(item)
        }
        map.a(mapType)
        item.isChecked = true
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 9001) {
            // An empty result, as on a cancelled request, counts as a denial and closes the
            // activity.
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(
                    this,
                    R.string.error_location_permission,
                    Toast.LENGTH_SHORT
                ).show()
                finish()
            } else {
                map.a(true)
            }
        }
    }

    fun reportDistance() {
        var nanoTime = System.nanoTime()
        // System.nanoTime() has an arbitrary origin, so this field is not a wall-clock time.
        val newDestination = Destination(nanoTime, destination.position, circle.a())
        AppDatabase.getInstance(this).getDao().insert(newDestination)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maps)
        AppDatabase.getInstance(this).getDao().observeLatest().a(
            this,
            DestinationsObserver(this)
        )
        var intent = Intent(this, LocationService::class.java)
        findViewById<Button>(ViewIds.buttonService).setOnClickListener(
            ServiceStartClickListener(
                this,
                intent
            )
        )
        findViewById<ImageButton>(ViewIds.buttonLess).setOnClickListener(
            AdjustClickListener(
                0,
                this
            )
        )
        findViewById<ImageButton>(ViewIds.buttonMore).setOnClickListener(
            AdjustClickListener(
                1,
                this
            )
        )
        findViewById<TextView>(ViewIds.textVersion).setText(
            getString(R.string.version) + " 1.1.1"
        )
        (supportFragmentManager.a(R.id.map) as SupportMapFragment).a(
            this
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_maps, menu)
        return super.onCreateOptionsMenu(menu)
    }

}
