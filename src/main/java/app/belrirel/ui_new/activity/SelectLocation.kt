/*
 * Lets the user pick a point on a Google map and hands that point back to the calling screen. Once
 * Dexter reports both location permissions granted, it starts fused location updates and loads the
 * map asynchronously. Each update stores the newest fix in cuurentLocation and recentres the
 * camera. Tapping the map places a single marker and records userLocation. The button returns the
 * coordinates as strings with result code 2. When the map becomes ready, it also checks whether
 * GPS is enabled and offers to open the location settings if it is not.
 */
package app.belrirel.ui_new.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity

import app.belrirel.R
import app.belrirel.util.AlertMessage

import butterknife.ButterKnife

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

class SelectLocation : FragmentActivity(), OnMapReadyCallback {
  private var mMap: GoogleMap? = null
  /**
   * Stays null until the first map tap, and the button refuses to finish while it is null.
   */
  internal var userLocation: LatLng? = null
  var cuurentLocation: Location? = null
  private var locationCallback: LocationCallback? = null
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_select_location)
    ButterKnife.bind(this)
    val mapFragment = supportFragmentManager
      .findFragmentById(R.id.map) as SupportMapFragment?
    findViewById<Button>(R.id.btnSelectLocation)
      .setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
          if (userLocation == null) {
            AlertMessage.showAlertDialog(
              this@SelectLocation,
              getString(R.string.please_select_location),
              false
            )
            return
          }
          // Sets a fresh Intent through the activity's intent property and stores each coordinate
          // as a decimal string under "lat" and "long"; for example, a latitude of 21.5 is sent as
          // "21.5".
          intent = Intent()
          intent.putExtra("lat", java.lang.Double.toString(userLocation!!.latitude))
          intent.putExtra("long", java.lang.Double.toString(userLocation!!.longitude))
          // Callers receive result code 2 rather than RESULT_OK, so they must test for 2 to read
          // the extras.
          setResult(2, intent)
          finish()
        }
      })
    Dexter.withActivity(this)
      .withPermissions(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
      ).withListener(object : MultiplePermissionsListener {
        @SuppressLint("MissingPermission")
        override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
          // If any permission is denied, nothing below runs, so no updates are requested, the map
          // never loads and no location can be picked.
          if (report!!.areAllPermissionsGranted()) {
            val locationRequest: LocationRequest = LocationRequest()
            // Both intervals are 120000 ms, so fixes arrive at most once every two minutes, at
            // balanced-power accuracy.
            locationRequest.interval = 120000
            locationRequest.fastestInterval = 120000
            locationRequest.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
            locationCallback = object : LocationCallback() {
              override fun onLocationResult(locationResult: LocationResult?) {
                val locations = locationResult!!.locations
                if (locations.size > 0) {
                  // Only the last entry of the batch is kept as the current fix.
                  cuurentLocation = locations.get(locations.size - 1)
                  moveMapCamera()
                }
              }
            }
            LocationServices.getFusedLocationProviderClient(this@SelectLocation).requestLocationUpdates(
              locationRequest,
              locationCallback!!,
              Looper.myLooper()
            )
            // The map is requested only after permissions are granted, which is what allows
            // onMapReady to enable the my-location layer.
            mapFragment!!.getMapAsync(this@SelectLocation)
          }
        }

        override fun onPermissionRationaleShouldBeShown(
          permissions: MutableList<PermissionRequest>?,
          token: PermissionToken?
        ) {
          token!!.continuePermissionRequest()
        }
      }).onSameThread().check()
  }

  override fun onMapReady(googleMap: GoogleMap) {
    mMap = googleMap
    mMap!!.setMyLocationEnabled(true)
    mMap!!.getUiSettings().setMyLocationButtonEnabled(true)
    statusCheck()
    mMap!!.setOnMapClickListener(object : GoogleMap.OnMapClickListener {
      override fun onMapClick(latLng: LatLng) {
        // Clearing before adding keeps exactly one marker on the map; the first tap skips the
        // clear because nothing has been placed yet.
        if (userLocation != null) {
          mMap!!.clear()
        }
        userLocation = latLng
        val markerOptions = MarkerOptions()
        markerOptions.position(latLng)
        mMap!!.addMarker(markerOptions)
      }
    })
  }

  fun statusCheck() {
    val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
    // Only the GPS provider is checked. When it is off, the dialog is shown; otherwise the camera
    // moves to any fix already received.
    if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
      buildAlertMessageNoGps()
    } else {
      moveMapCamera()
    }
  }

  private fun buildAlertMessageNoGps() {
    val builder = AlertDialog.Builder(this)
    builder.setMessage("يبدو أن GPS معطّل ، هل تريد تفعيله؟")
      .setCancelable(false)
      .setPositiveButton("نعم",
        object : DialogInterface.OnClickListener {
          override fun onClick(dialog: DialogInterface, id: Int) {
            // Opens the system location settings; the camera moves later, when an update arrives
            // or when onResume runs after the user returns.
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
          }
        })
      .setNegativeButton("لا",
        object : DialogInterface.OnClickListener {
          override fun onClick(dialog: DialogInterface, id: Int) {
            dialog.cancel()
          }
        })
    val alert = builder.create()
    alert.show()
  }

  fun moveMapCamera() {
    // Called from the location callback, statusCheck and onResume; it does nothing until a fix
    // and the map exist, then animates to that fix at zoom level 10.
    if (cuurentLocation != null) {
      mMap?.animateCamera(
        CameraUpdateFactory.newLatLngZoom(
          LatLng(
            cuurentLocation!!.latitude,
            cuurentLocation!!.longitude
          ), 10f
        )
      )
    }
  }

  override fun onResume() {
    super.onResume()
    // The map arrives asynchronously, so on the first resume mMap may still be null and the
    // recentre is skipped.
    if (mMap != null) {
      moveMapCamera()
    }
  }

  override fun onDestroy() {
    locationCallback?.let { LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(it) }
    super.onDestroy()
  }

}
