/*
 * Shows the stored destination on a Google map as a marker with a radius circle, and lets the user
 * switch the map type from the menu. onCreate binds a DestinationsObserver to the DAO's
 * observeLatest stream, wires the buttons and asks the map fragment for its map. onMapReady later
 * stores the map and handles the fine-location permission. The companion methods give outside
 * listeners access: setDestination must run before updateView, and showDestination needs both
 * destination and map set. reportDistance reads the drawn circle, so showDestination must have run
 * at least once before it.
 */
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

import androidx.appcompat.app.AppCompatActivity

import androidx.core.content.ContextCompat
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.MarkerOptions

import com.google.android.gms.maps.SupportMapFragment

import pl.garbenor.buswakeup.LocationService
import pl.garbenor.buswakeup.R
import pl.garbenor.buswakeup.data.AppDatabase

import unnamed.AdjustClickListener

class MapsActivity : AppCompatActivity(), OnMapReadyCallback {
    /**
     * True until the first showDestination call moves the camera; later redraws keep whatever pan
     * and zoom the user has chosen.
     */
    var cameraPending = true

    /**
     * Set through setDestination; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var destination: Destination

    lateinit var circle: com.google.android.gms.maps.model.Circle

    /**
     * Assigned only in onMapReady; showDestination, onOptionsItemSelected and the permission
     * result all need it set first.
     */
    lateinit var map: GoogleMap

    fun showDestination() {
        // Clearing first leaves one marker and one circle after each redraw instead of piling up
        // old ones.
        map.clear()
        var markerOptions = MarkerOptions()
        val position = destination.position
        // A destination without a position cannot be drawn, so this fails before any marker or
        // circle is added.
        if (position == null) {
            throw IllegalArgumentException("latlng cannot be null - a position is required.")
        }
        markerOptions.position(position)
        markerOptions.title(getString(R.string.destination))
        map.addMarker(markerOptions)
        var circleOptions = CircleOptions()
        circleOptions.center(destination.position)
        circleOptions.radius(destination.radius)
        circleOptions.fillColor(ContextCompat.getColor(this, R.color.colorPrimary))
        circleOptions.strokeColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
        // Kept so reportDistance can copy circle.getRadius() into the stored destination.
        circle = map.addCircle(circleOptions)
        if (cameraPending) {
            // Builds a camera update centred on the destination at zoom 12
            val cameraUpdate: CameraUpdate = CameraUpdateFactory.newLatLngZoom(destination.position, 12.0f)
            map.moveCamera(cameraUpdate)
            cameraPending = false
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        // On SDK levels below M nothing is requested here, so the my-location layer just stays off
        // when permission is missing.
        if (ContextCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= VERSION_CODES.M) {
                // 9001 is the request code checked in onRequestPermissionsResult; the two values
                // must stay equal.
                requestPermissions(
                    arrayOf(permission.ACCESS_FINE_LOCATION),
                    9001
                )
            }
        } else {
            map.setMyLocationEnabled(true)
        }

        // Registered whether or not location is allowed, so map taps are handled either way.
        map.setOnMapClickListener(MapsActivityRef(this))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // 1 to 4 match GoogleMap's normal, satellite, terrain and hybrid map type constants; any
        // other item goes to the superclass without touching the map.
        var mapType = when (item.itemId) {
            R.id.map_normal -> 1
            R.id.map_satellite -> 2
            R.id.map_terrain -> 3
            R.id.map_hybrid -> 4
            else -> return super.onOptionsItemSelected(item)
        }
        map.setMapType(mapType)
        item.isChecked = true
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 9001) {
            // An empty result array, as when the request is interrupted, counts as a denial, and
            // the activity then closes.
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(
                    this,
                    R.string.error_location_permission,
                    Toast.LENGTH_SHORT
                ).show()
                finish()
            } else {
                map.setMyLocationEnabled(true)
            }
        }
    }

    fun reportDistance() {
        var nanoTime = System.nanoTime()
        // The radius comes from the drawn circle rather than the stored destination, so the saved
        // entry matches what is shown; System.nanoTime() fills the first constructor argument.
        val newDestination = Destination(nanoTime, destination.position, circle.getRadius())
        // The insert runs on the calling thread.
        AppDatabase.getInstance(this).getDao().insert(newDestination)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maps)
        // Getting the instance may first insert a default destination; the observer is bound to
        // this activity's lifecycle.
        AppDatabase.getInstance(this).getDao().observeLatest().observe(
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
        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(
            this
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_maps, menu)
        return super.onCreateOptionsMenu(menu)
    }

    // Static accessors for the Java listeners
    companion object {
        @JvmStatic
        fun setDestination(activity: MapsActivity, destination: Destination) {
            activity.destination = destination
        }

        /**
         * Callers set the destination first; this redraws it on the map.
         */
        @JvmStatic
        fun updateView(activity: MapsActivity) = activity.showDestination()

        @JvmStatic
        fun getCircle(activity: MapsActivity) = activity.circle

        /**
         * Saves the shown circle's radius as a new destination entry.
         */
        @JvmStatic
        fun refreshDistance(activity: MapsActivity) = activity.reportDistance()
    }

}
