/*
 * Runs the rider's home screen: a map whose camera centre becomes the pickup point, a pickup field
 * backed by Places autocomplete, and two booking buttons that pass the pickup into the booking
 * navigation graph. Fixes from LocationManager, the map's own fix and each camera stop all feed
 * the shared location field. That field drives camera moves, the city lookup that sets the camera
 * and search bounds, and the country filter for search. Server replies for nearby drivers, the
 * ongoing trip, unread notifications and promo banners all return through onSuccess, keyed by a
 * load name. An ongoing-trip poll runs on a Handler while the fragment is resumed and stops on
 * pause, view teardown or session expiry.
 */
package com.solvatia.mytaxi24

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.maps.android.SphericalUtil
import com.solvatia.driver24.R
import com.solvatia.driver24.autheroisation.login.LoginActivity
import com.solvatia.driver24.dashboard.AddSavePlacesActivity
import com.solvatia.driver24.dashboard.MyAccountRelated.PromoAdsDialogFragment
import com.solvatia.driver24.dashboard.MyAccountRelated.notifications.apiService.NotificationCountApiService
import com.solvatia.driver24.dashboard.MyAccountRelated.notifications.model.NotificationCountModel
import com.solvatia.driver24.dashboard.apiService.GetAllNearByApiService
import com.solvatia.driver24.dashboard.apiService.OnGoingJobApiService
import com.solvatia.driver24.dashboard.apiService.PromoImageApiService
import com.solvatia.driver24.dashboard.model.GetNearAllDriverModel
import com.solvatia.driver24.dashboard.model.OnGoingJobListModel
import com.solvatia.driver24.dashboard.model.PickupLocationModel
import com.solvatia.driver24.dashboard.model.PickupLocationModelDb
import com.solvatia.driver24.dashboard.model.PickupLocationWithDistanceModel
import com.solvatia.driver24.dashboard.model.PromoModel
import com.solvatia.driver24.factory.database.AppDatabase
import com.solvatia.driver24.factory.networking.ApiResponseListner
import com.solvatia.driver24.factory.utils.UtilSharedPreference
import com.solvatia.driver24.factory.utils.Utils

import java.io.IOException
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class HomeFragment_Taxi : Fragment(), OnMapReadyCallback, GoogleMap.OnMyLocationButtonClickListener,
    LocationListener, GoogleMap.OnMyLocationClickListener, GoogleMap.OnCameraMoveStartedListener,
    GoogleMap.OnCameraIdleListener, ApiResponseListner {
    /**
     * Unread count from the notification-count reply. It starts empty, so onPrepareOptionsMenu
     * keeps the badge hidden until a count other than "0" arrives.
     */
    private var notificationCountNum: String? = ""
    /**
     * Pickup field shared by the camera, search and booking code. Its text doubles as a state flag
     * ("Address Fetching....", "No Address Found"), and its tag holds the PickupLocationModel
     * whose coordinates go into the booking args.
     */
    private lateinit var autoText_pickup_from_booking: AppCompatAutoCompleteTextView

    private lateinit var mapView: View
    /**
     * Set by defaultMapInit. onResume and onLocationChanged check it together with mMap's lateinit
     * state before touching the map.
     */
    private var isMapInitialized = false
    lateinit var mMap: GoogleMap
    /**
     * Camera and search restriction built by updateLocationBound from the city name. While it is
     * null the camera is left unbounded, and getSearchPalaces needs it to be set.
     */
    var bounds: LatLngBounds? = null
    private val TAG = "HomeFragment"

    private lateinit var placesClient: PlacesClient
    lateinit var db: AppDatabase

    /**
     * Request code for the location permission prompt raised in defaultMapInit and matched in
     * onRequestPermissionsResult.
     */
    private val MY_LOCATION_REQUEST_CODE = 121

    /**
     * Becomes true once onCameraIdle has written a reverse-geocoded address. openBlankFragment
     * navigates to booking only while it is set.
     */
    internal var isSelectedAndMaped = false
    /**
     * Drives the ongoing-trip poll. Its callbacks are removed in onPause, onDestroyView and on
     * session expiry, so the poll stops with the screen.
     */
    private val onGoingJobHandler = Handler()
    /**
     * Created once in checkingOnGoingJob. While it is null, onResume and onPause skip the poll.
     */
    private var onGoingJobRunnable: Runnable? = null

    var sharedPref: UtilSharedPreference? = null
    /**
     * Last promo reply. The promo menu item is visible only while its status and show_banner are
     * both "1".
     */
    private var promoModel: PromoModel? = null


    /**
     * City last resolved by getCityName or restored from preferences. It chooses the centre and
     * size of bounds in updateLocationBound.
     */
    var city_name: String = ""
    /**
     * Passed as "bookingType". Each booking button overwrites it before openBlankFragment reads
     * it.
     */
    private var bookingType: String = "outStation"
    private var tripType: String = ""
    /**
     * Places must be initialized with the key before createClient is called. Preferences, the
     * client and the database are set here because onResume, the search path and the saved-place
     * coroutines read them. Location updates start this early so a fix can exist by the time the
     * map is ready.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedPref = UtilSharedPreference(context!!)
        Places.initialize(context!!.applicationContext, getString(R.string.google_place_key))
        placesClient = Places.createClient(context!!)
        db = AppDatabase.getAppDataBase(context!!)!!
        setHasOptionsMenu(true)
        requestLocationUpdates()
    }

    /**
     * Restores the saved city's bounds and takes the map's own fix when its accuracy radius is
     * smaller than the stored one. It then re-centres the map, restarts the trip poll 5 s later
     * (onPause removed it) and registers for location updates again.
     */
    override fun onResume() {
        super.onResume()
        isCameraInUse = false
        if (sharedPref!!.getValueString("city_name") != null) {
            city_name = sharedPref!!.getValueString("city_name")!!
            Log.e("city_name_2", city_name)
            updateLocationBound(city_name)
        }
        if (isMapInitialized && this::mMap.isInitialized) {
            try {
                val myLocation = mMap.myLocation
                if (myLocation != null && location != null) {
                    // Accuracy is a radius in metres, so the smaller value wins. A map fix of 8 m
                    // replaces a stored fix of 20 m and refreshes the city.
                    if (myLocation.accuracy < location!!.accuracy) {
                        location = myLocation
                        getCityName()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            defaultMapInit()
        }
        if (onGoingJobRunnable != null) {
            onGoingJobHandler.postDelayed(onGoingJobRunnable, 5000)
        }
        // Registers again because onDestroyView removes the listener, and permission may have been
        // granted since the last attempt.
        requestLocationUpdates()
    }

    /**
     * Picks a centre and a distance from the city name and stores the resulting bounds; any name
     * not matched keeps the default centre with 30000. For example, "Gurgaon", or "South Delhi"
     * through the contains test, selects the Delhi centre with 60000, "kota" matches Kota because
     * case is ignored, and "Pune" falls to the default.
     */
    private fun updateLocationBound(city_name: String) {
        var selectedcityLatlng = LatLng(26.9124, 75.7873)
        var selectBoundsArea = 30000
        if (city_name.equals("Kota", true)) {
            selectedcityLatlng = LatLng(25.2138, 75.8648)
            selectBoundsArea = 30000
        } else if (city_name.equals("Delhi", true)
            || city_name.contains("Delhi", true) || city_name.equals("Central Delhi", true) || city_name.equals("New Delhi", true)
            || city_name.equals("Ghaziabad", true) || city_name.equals("Faridabad", true) || city_name.equals("Gurugram", true) || city_name.equals("Gurgaon", true)
            || city_name.equals("Noida", true) || city_name.equals("Meerut", true) || city_name.equals("Bulandshahr", true) || city_name.equals("Karnal", true)
            || city_name.equals("Alwar", true) || city_name.equals("Panipat", true)
        ) {
            selectedcityLatlng = LatLng(28.6139, 77.2090)
            selectBoundsArea = 60000
        }
        // The single distance value is passed for both distance arguments.
        bounds = Utils.boundsWithCenterAndLatLngDistance(selectedcityLatlng, selectBoundsArea, selectBoundsArea)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Only the pickup field is bound here. Other views are looked up through view!! once
        // onViewCreated runs.
        val view = inflater.inflate(R.layout.fragment_home_taxi, container, false)
        autoText_pickup_from_booking = view.findViewById(R.id.autoText_pickup_from_booking)

        return view
    }

    /**
     * As the start destination this fragment gets its view while the activity is still inflating
     * its layout, so the activity's toolbar is set up from onStart.
     */
    override fun onStart() {
        super.onStart()
        (activity as DashboardActivity_Taxi).setToolbar(true, "")
    }

    /**
     * Order matters: initView starts the async map load, and the listener setup needs the pickup
     * field bound in onCreateView. The three server calls at the end report back through onSuccess
     * and onFailure.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListeners()
        initBookingStartListeners()
        openPaymentScreenFromNotification()

        watchUnreadNotificationCount()
        checkingOnGoingJob()
        checkingAnyPromoAvailable()
    }

    /**
     * The reply comes back as "bannerImg" in onSuccess, which stores promoModel and rebuilds the
     * menu.
     */
    private fun checkingAnyPromoAvailable() {
        PromoImageApiService(context).Connect(this)
    }

    /**
     * Skips the request when there is no session key. A reply arrives as "notificationCount" and
     * refreshes the badge through invalidateOptionsMenu.
     */
    private fun watchUnreadNotificationCount() {
        val sharedPref = UtilSharedPreference(context!!)
        val sessionKey = sharedPref.getValueString("session_key")
        val userkey = sharedPref.getValueString("userid")
        val notificationCountApiService = NotificationCountApiService(context)
        if (sessionKey != null) {
            notificationCountApiService.Connect(sessionKey,userkey,this)
        }

    }

    /**
     * Polls the server for a running trip. The first run is 5 s after the view is made, and then
     * it runs every 10 s, because each run reposts itself whether or not a session exists. Replies
     * land in onSuccess as "onGoingJobList".
     */
    private fun checkingOnGoingJob() {
        onGoingJobRunnable = object : Runnable {
            override fun run() {
                // A fresh service and preferences object are made on every run, so the current
                // session key is read each time.
                val onGoingJobApiService = OnGoingJobApiService(context)
                val preference = UtilSharedPreference(context!!)
                val sessionKey = preference.getValueString("session_key")
                val userkey = preference.getValueString("userid")
                if (sessionKey != null) {
                    onGoingJobApiService.Connect(sessionKey, userkey,"",false,this@HomeFragment_Taxi)
                }
                onGoingJobHandler.postDelayed(onGoingJobRunnable, 10000)
            }
        }
        onGoingJobHandler.postDelayed(onGoingJobRunnable, 5000)
    }

    private fun initListeners() {
        setupPlaceTextWatcher(autoText_pickup_from_booking)
        setupPlaceItemSelectListener(autoText_pickup_from_booking)

        // Passing false as the filter argument empties the field without filtering, so no
        // suggestion list opens.
        view!!.findViewById<ImageView>(R.id.imageView_clear_pickup_text_home).setOnClickListener {
            autoText_pickup_from_booking.setText("", false)
        }
    }

    /**
     * Called once the async map requested in initView is ready. Only from this point on is mMap
     * initialized.
     */
    override fun onMapReady(map: GoogleMap) {
        mMap = map
        defaultMapInit()
        locationButtonReposition()
    }

    /**
     * Shared by onMapReady and onResume. Without either location permission it asks for both and
     * leaves the camera alone. With one, it turns on the my-location layer, focuses the pickup
     * field, takes the map's fix when that fix is more accurate, and zooms to location at level 16
     * inside bounds. The camera listeners are registered in both cases, so onCameraIdle runs from
     * the first idle onward.
     */
    private fun defaultMapInit() {
        if (mMap != null) {
            mMap.uiSettings.isMyLocationButtonEnabled = true
            mMap.uiSettings.isMapToolbarEnabled = false
            isMapInitialized = true
            if (ActivityCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_COARSE_LOCATION)  != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                    arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION), MY_LOCATION_REQUEST_CODE)
            } else {
                mMap.isMyLocationEnabled = true
                // Focus matters here: onCameraIdle shows the fetching text only while this field
                // is focused.
                autoText_pickup_from_booking.requestFocus()
                try {
                    val myLocation = mMap.myLocation
                    if (myLocation != null) {
                        if (myLocation.accuracy < location!!.accuracy) {
                            location = myLocation
                            getCityName()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    if (location != null){
                        if (bounds != null) {
                            // Bounds are set before animating so the camera target is clamped to
                            // the city area.
                            mMap.setLatLngBoundsForCameraTarget(bounds)
                        }
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(location!!.latitude, location!!.longitude), 16f))
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }

            }
            mMap.setOnMyLocationButtonClickListener(this)
            mMap.setOnMyLocationClickListener(this)
            mMap.setOnCameraIdleListener(this)
            mMap.setOnCameraMoveStartedListener(this)
        }
    }

    // Moves the map's built-in "my location" button to the bottom right corner
    private fun locationButtonReposition() {
        // The views are looked up by fixed numeric ids inside the map fragment's view, and the
        // move runs only when the first id is found. The second view's RelativeLayout rules are
        // switched from top to bottom alignment, with 30 px right and bottom margins.
        if (mapView != null && mapView.findViewById<View>(Integer.parseInt("1")) != null) {
            val locationButton = (mapView.findViewById<View>(Integer.parseInt("1")).parent as View).findViewById<View>(Integer.parseInt("2"))
            val layoutParams = locationButton.layoutParams as RelativeLayout.LayoutParams
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
            layoutParams.setMargins(0, 0, 30, 30)
        }
    }

    /**
     * Set true when a gesture or an API animation starts the camera. onCameraIdle resets it to
     * whether the field had focus, and onResume clears it.
     */
    var isCameraInUse = false

    /**
     * Returning false keeps the map's default behaviour of centring on the user's position.
     */
    override fun onMyLocationButtonClick(): Boolean {
        return false
    }

    override fun onMyLocationClick(ploc: Location) {
        Log.e("onMyLocationClick", "" + ploc)

    }

    /**
     * Camera moves started for any other reason, such as a developer animation, leave the flag
     * unchanged.
     */
    override fun onCameraMoveStarted(reason: Int) {
        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            isCameraInUse = true
        } else if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_API_ANIMATION) {
            isCameraInUse = true
        }
    }

    /**
     * Turns the camera target into the pickup. It replaces location, asks for nearby drivers, and
     * tags the field with a model holding ID "#" and the target coordinates. It then
     * reverse-geocodes in the background and writes the address back on the main thread. Example:
     * idling at 25.2, 75.8 tags lat "25.2" and lng "75.8", and a found address sets
     * isSelectedAndMaped and calls openBookingPopup.
     */
    override fun onCameraIdle() {
        val latlng = mMap.cameraPosition.target
        var temp_isCameraInUse = false
        // Only the coordinates are copied. With no accuracy set, getAccuracy reports 0, so
        // onResume and defaultMapInit will not swap this location for the map's fix.
        if (sharedPref != null && latlng != null) {
            val lastLocation = Location(LocationManager.GPS_PROVIDER)
            lastLocation.latitude = latlng.latitude
            lastLocation.longitude = latlng.longitude
            location = lastLocation
        }

        if (autoText_pickup_from_booking == null) {
            return
        }
        driverAvailableInThisArea(latlng.latitude.toString(), latlng.longitude.toString())
        // The "#" ID and empty name set this map-derived tag apart from prediction models, which
        // carry a place ID. openBookingPopup and openBlankFragment read the coordinates from this
        // tag.
        autoText_pickup_from_booking.setTag(PickupLocationModel("#", "", "" + latlng.latitude, "" + latlng.longitude, null))
        if (autoText_pickup_from_booking.hasFocus()) {
            autoText_pickup_from_booking.setText("Address Fetching....")
            temp_isCameraInUse = true
        }

        // Reverse-geocode the camera target off the main thread, then show it in the pickup field
        val job = GlobalScope.async {
            // resNo 0 asks the geocoder for one result and uses the first.
            getCompleteAddressString(latlng.latitude, latlng.longitude,0)
        }
        GlobalScope.launch(Dispatchers.Main) {
            autoText_pickup_from_booking.setText(job.await())
            isSelectedAndMaped = true
            temp_isCameraInUse = true
            // A blank result or a 0.0 latitude skips the popup. "No Address Found" is not blank,
            // so it reaches openBookingPopup, which ignores it.
            if (autoText_pickup_from_booking.text.toString().isNotBlank() &&
                latlng != null && latlng.latitude != 0.0
            ) {
                openBookingPopup()
            }
        }
        // Focus is cleared at once, before the address arrives, so later idles write the address
        // without first showing the fetching text.
        autoText_pickup_from_booking.clearFocus()
        isCameraInUse = temp_isCameraInUse
    }

    /**
     * Best known position. GPS callbacks, the map's own fix, the last-known scan and each camera
     * idle all write it. Search, country code, the city lookup and the saved-places screen read
     * it, and most readers check it for null first.
     */
    var location: Location? = null

    /**
     * Errors raised while building the request are printed and dropped. The reply arrives as
     * "getNearAllDriver" and redraws the driver markers.
     */
    private fun driverAvailableInThisArea(latitude: String, longitude: String) {
        try {
            val getNearAllDriverApiService = GetAllNearByApiService(context)
            val sharedPref = UtilSharedPreference(context!!)
            getNearAllDriverApiService.Connect(sharedPref.getValueString("session_key"), sharedPref.getValueString("userid"), latitude, longitude, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Filled by openBookingPopup with the pickup text and the tag's coordinates, with the
     * destination fields left empty.
     */
    private var bundleBookingStart: Bundle? = null
    /**
     * Needs an attached activity and a known location. The field text picks the case: blank text
     * or the fetching text shows a toast, and "No Address Found" does nothing. Any other text is
     * copied, with the tag's coordinates, into bundleBookingStart.
     */
    private fun openBookingPopup() {
        if (activity == null || location == null) return
        val pickup_loaction = autoText_pickup_from_booking.text.toString()
        if (pickup_loaction.isBlank()) {
            Toast.makeText(context, "Please choose your pickup location", Toast.LENGTH_SHORT).show()
        } else if (pickup_loaction == "Address Fetching....") {
            Toast.makeText(context, "Please wait for fetching address than after retry", Toast.LENGTH_SHORT).show()
        } else if (pickup_loaction == "No Address Found") {
            // Nothing can be booked without a resolved address
        } else {
            bundleBookingStart = Bundle()
            bundleBookingStart!!.putString("pickup_location", pickup_loaction)
            bundleBookingStart!!.putString("destination_location","")
            try {
                if (autoText_pickup_from_booking.tag != null) {
                    var selectedPickupLocation = autoText_pickup_from_booking.getTag() as PickupLocationModel
                    bundleBookingStart!!.putString("pickup_lat", selectedPickupLocation.palaceLatitude)
                    bundleBookingStart!!.putString("pickup_lng", selectedPickupLocation.palaceLongitude)
                    bundleBookingStart!!.putString("desti_lat", "")
                    bundleBookingStart!!.putString("desti_lng", "")
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Reads the extras of the intent that launched the activity. Only when is_payment_notification
     * equals "0" does it open the booking graph with the trip_id.
     */
    private fun openPaymentScreenFromNotification() {
        if (activity != null && activity!!.intent.hasExtra("is_payment_notification")) {
            val bundle = Bundle()
            bundle.putString("trip_id", activity!!.intent.getStringExtra("trip_id"))
            bundle.putString("is_payment_notification", activity!!.intent.getStringExtra("is_payment_notification"))
            if (bundle.getString("is_payment_notification") == "0") {
                // The start destination's view is made while the dashboard still inflates its
                // layout, so the payment screen, which sets the toolbar, opens once the view shows.
                val home = requireView()
                home.post { Navigation.findNavController(home).navigate(R.id.nested_booking_nav_graph, bundle) }
            }
        }
    }

    /**
     * Validates the pickup text the same way openBookingPopup does, except that "No Address Found"
     * shows the unavailable-service toast. A valid pickup goes to the booking graph with
     * bookingType, tripType and the tag's coordinates. If the tag cast fails, it returns without
     * navigating.
     */
    private fun openBlankFragment(){
        var args = Bundle()
        args.putString("bookingType",bookingType)
        args.putString("tripType",tripType)
        val pickup_loaction = autoText_pickup_from_booking.text.toString()
        Log.d("pickup","---->"+pickup_loaction)
        if (pickup_loaction.isBlank()) {
            Toast.makeText(context, "Please choose your pickup location", Toast.LENGTH_SHORT).show()
        } else if (pickup_loaction == "Address Fetching....") {
            Toast.makeText(context, "Please wait for fetching address than after retry", Toast.LENGTH_SHORT).show()
        } else if (pickup_loaction == "No Address Found") {
            Toast.makeText(context,"Cabora service is not available at your selected location.", Toast.LENGTH_LONG).show()
        } else {
            args.putString("pickup_location", pickup_loaction)
            args.putString("destination_location","")
            try {
                if (autoText_pickup_from_booking.tag != null) {
                    var selectedPickupLocation = autoText_pickup_from_booking.getTag() as PickupLocationModel
                    args.putString("pickup_lat", selectedPickupLocation.palaceLatitude)
                    args.putString("pickup_lng", selectedPickupLocation.palaceLongitude)
                    args.putString("desti_lat", "")
                    args.putString("desti_lng", "")
                }

            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
            Log.d("home",args.toString())
            // Until onCameraIdle has written a geocoded address, a toast asks for a proper address
            // and both buttons are restyled with the primary colour and the curly drawable instead
            // of navigating.
            if(isSelectedAndMaped){
                (activity as DashboardActivity_Taxi).navController
                    .navigate(R.id.nested_booking_nav_graph,args)
            }else{
                Toast.makeText(context, "Please choose right address.", Toast.LENGTH_SHORT).show()
                view!!.findViewById<TextView>(R.id.textView_action_rental).setTextColor(resources.getColor(R.color.colorPrimary))
                view!!.findViewById<TextView>(R.id.textView_action_rental).setBackgroundResource(R.drawable.curly_button_drawable)
                view!!.findViewById<TextView>(R.id.textView_action_outstation).setTextColor(resources.getColor(R.color.colorPrimary))
                view!!.findViewById<TextView>(R.id.textView_action_outstation).setBackgroundResource(R.drawable.curly_button_drawable)
            }

        }
    }

    /**
     * Each button sets bookingType first because openBlankFragment copies it into the args.
     */
    private fun initBookingStartListeners() {

        view!!.findViewById<TextView>(R.id.textView_action_rental).setOnClickListener {
            bookingType = "rental"
            openBlankFragment()
        }
        view!!.findViewById<TextView>(R.id.textView_action_outstation).setOnClickListener {
            bookingType = "outStation"
            openBlankFragment()
        }
    }

    /**
     * Handles a chosen suggestion in three ways. The "Add Save Places" entry opens
     * AddSavePlacesActivity with the current coordinates (request 111, handled in
     * onActivityResult) and clears the field. A model with a non-blank latitude other than "0"
     * moves the camera straight there. Anything else, such as a fresh prediction carrying "0", is
     * resolved through getLatlng. Each camera move ends in onCameraIdle, which replaces the field
     * text with the geocoded address.
     */
    private fun setupPlaceItemSelectListener(autoTextLocationPicker: AppCompatAutoCompleteTextView) {
        autoTextLocationPicker.setOnItemClickListener { parent, view, position, id ->
            Utils.hideKeyboardFrom(context, getView())
            val placeModel = parent.getItemAtPosition(position) as PickupLocationModel
            if (placeModel.palaceName.equals("Add Save Places") || (placeModel.palaceLatitude.isNotBlank() && !placeModel.palaceLatitude.equals("0"))) {
                if (placeModel.palaceName.equals("Add Save Places")) {
                    val intent = Intent(context,AddSavePlacesActivity::class.java)
                    // Without a location the click is dropped before the activity starts.
                    if (location == null) return@setOnItemClickListener
                    intent.putExtra("lat",location!!.latitude)
                    intent.putExtra("lng",location!!.longitude)
                    startActivityForResult(intent,111)
                    autoTextLocationPicker.setText("")
                }else{
                    val latitiude = (placeModel.palaceLatitude.toDouble())
                    val longitude = (placeModel.palaceLongitude.toDouble())
                    val latlng = LatLng(latitiude, longitude)
                    if (bounds != null) {
                        mMap.setLatLngBoundsForCameraTarget(bounds)
                    }
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 16f))
                }
            } else {
                getLatlng(placeModel ,0)
            }
            autoTextLocationPicker.setSelection(0)
            setupCompoundDrawable(autoTextLocationPicker, R.drawable.ic_action_cancel_black)
            // The tag becomes the selected model, so booking reads its coordinates; getLatlng
            // later fills them in on this same object.
            autoTextLocationPicker.tag = placeModel
            // Only a field hinted "Drop to" opens the popup here. The pickup field reaches it
            // through onCameraIdle instead.
            if (autoTextLocationPicker.hint.toString().equals("Drop to")
                && autoTextLocationPicker.text.toString().isNotBlank() && !placeModel.palaceName.equals("Add Save Places")
            ) {
                openBookingPopup()
            }
            autoTextLocationPicker.clearFocus()
        }
    }

    /**
     * Fetches ID, name, location and viewport for the model's place ID and writes them into the
     * model itself. A later pick of the same object therefore skips the fetch in
     * setupPlaceItemSelectListener. On success the camera zooms to level 16 within bounds;
     * failures are only logged.
     */
    fun getLatlng(
        placeModel: PickupLocationModel,
        selectedButtonId: Int
    ) {
        val placeFields = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.VIEWPORT)

        // Construct a request object, passing the place ID and fields array.
        val request = FetchPlaceRequest.builder(placeModel.id, placeFields)
            .build()
        placesClient.fetchPlace(request).addOnSuccessListener(object : OnSuccessListener<FetchPlaceResponse> {
            override fun onSuccess(it: FetchPlaceResponse) {
                placeModel.palaceLatitude = "" + it.place.latLng!!.latitude
                placeModel.palaceLongitude = "" + it.place.latLng!!.longitude
                placeModel.viewPort = it.place.viewport
                if (context != null && getView() != null) {
                    Utils.hideKeyboardFrom(context, getView())
                }
                if (bounds != null) {
                    mMap.setLatLngBoundsForCameraTarget(bounds)
                }
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(it.place.latLng, 16f))
            }
        }).addOnFailureListener(object : OnFailureListener {
            override fun onFailure(it: Exception) {
                Log.i(TAG, "Error: ${it.getLocalizedMessage()}")
            }
        })
    }

    fun getCompleteAddressString(
        LATITUDE: Double,
        LONGITUDE: Double, resNo: Int
    ): String {
        var strAdd = ""
        val geocoder = Geocoder(context, Locale.getDefault())
        try {
            val addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, resNo + 1)
            if (addresses != null) {
                (addresses!![resNo]).let {

                    val returnedAddress = it
                    val strReturnedAddress = StringBuilder("")
                    for (i in 0..returnedAddress.maxAddressLineIndex) {
                        if (i == returnedAddress.maxAddressLineIndex) {
                            strReturnedAddress.append(returnedAddress.getAddressLine(i))
                        } else {
                            strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n")
                        }
                    }
                    strAdd = strReturnedAddress.toString()
                }
            } else {
                Log.w("Current location", "No Address returned!")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.w("Current location", "Canont get Address!")
            strAdd = "No Address Found"
        }
        return strAdd
    }

    /**
     * Requests autocomplete predictions limited to bounds and to the country of the current
     * location, which is why bounds must already be set. Each prediction becomes a model with the
     * text "primary ,secondary" and coordinates "0", "0". Utils.getLatlngOfAddress then receives
     * that model together with the shared lists, the prediction count and the field.
     */
    fun getSearchPalaces(
        query: String,
        placeAutoCompleteTextView: AutoCompleteTextView
    ) {
        // A new session token is made for every query, so separate keystrokes are not grouped into
        // one session.
        val token = AutocompleteSessionToken.newInstance()
        val request = FindAutocompletePredictionsRequest.builder()
            .setLocationRestriction(
                RectangularBounds.newInstance(bounds!!)
            )
            .setCountry(getCountryCode())
            .setSessionToken(token)
            .setQuery(query)
            .build()
        placesClient.findAutocompletePredictions(request).addOnSuccessListener(object : OnSuccessListener<FindAutocompletePredictionsResponse> {
            override fun onSuccess(response: FindAutocompletePredictionsResponse) {
                if (location == null) {
                    return
                }
                val latlng = LatLng(location!!.latitude, location!!.longitude)
                val locations: MutableList<PickupLocationWithDistanceModel> = mutableListOf()
                // count is the total number of predictions, and it is passed to every call
                // alongside the shared lists.
                var count = response.autocompletePredictions.size
                val palaces: MutableList<PickupLocationModel> = mutableListOf()
                for (prediction in response.getAutocompletePredictions()) {
                    val predictionModel = PickupLocationModel(
                        prediction.placeId,
                        prediction.getPrimaryText(null).toString() + " ," + prediction.getSecondaryText(null), "0", "0", null
                    )
                    Utils.getLatlngOfAddress(context, predictionModel, palaces, latlng, locations, count, placeAutoCompleteTextView, placesClient)
                }
            }
        }).addOnFailureListener(object : OnFailureListener {
            override fun onFailure(e: Exception) {
                Log.d(TAG, e.localizedMessage)
            }
        })
    }

    /**
     * Reverse-geocodes location on the calling thread and acts only on results in India. The city
     * becomes the sub-admin area, or else the locality, or else keeps its previous value. The
     * result is saved under "city_name", and updateLocationBound then reshapes bounds. IO errors
     * and other exceptions are printed and leave the city unchanged.
     */
    fun getCityName(): Unit {
        try {
            val gcd = Geocoder(context!!.applicationContext)
            var addresses: List<Address>
            if (location != null) {
                try {
                    addresses = gcd.getFromLocation(location!!.latitude, location!!.longitude, 1)
                    if (addresses != null && addresses.size > 0) {
                        if (addresses.get(0).countryName.equals("india",true)) {
                            if (addresses.get(0).getSubAdminArea() != null)
                                city_name = addresses.get(0).getSubAdminArea()
                            else if (addresses.get(0).getLocality() != null)
                                city_name = addresses.get(0).getLocality()
                            UtilSharedPreference(context!!).save("city_name", city_name)
                            Log.e("city_name", city_name)
                            updateLocationBound(city_name)
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the first geocoder result's country code for location. It returns "" when there is
     * no location, no result or an IO error. getSearchPalaces passes the value to setCountry.
     */
    fun getCountryCode(): String {
        val gcd = Geocoder(context!!.applicationContext)
        var addresses: List<Address>
        if (location == null) {
            return ""
        } else {
            try {
                addresses = gcd.getFromLocation(location!!.latitude, location!!.longitude, 1)
                if (addresses != null && addresses.size > 0) {
                    val countryCode = addresses.get(0).countryCode
                    return countryCode
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return ""
    }

    fun setupPlaceTextWatcher(autoText_pickup_from_booking: AppCompatAutoCompleteTextView) {
        // Search input is handled by PickupTextWatcher, which receives this fragment and the
        // field.
        autoText_pickup_from_booking.addTextChangedListener(PickupTextWatcher(this, autoText_pickup_from_booking))
    }

    /**
     * Runs addSavePlaceOption on GlobalScope's default dispatcher with a new empty list, for the
     * field passed in.
     */
    fun openAddSavePlaceOption(
        autoTextPlaces: AppCompatAutoCompleteTextView
    ) {
        var placesList = ArrayList<PickupLocationModel>()
        GlobalScope.launch() {
            addSavePlaceOption(this@HomeFragment_Taxi, placesList, autoTextPlaces)
        }
    }

    /**
     * Runs savedPlaces on GlobalScope's default dispatcher and suspends the caller until it
     * returns.
     */
    suspend fun getSavedPlaces(db: AppDatabase): List<PickupLocationModelDb> {
        return GlobalScope.async {
            return@async savedPlaces(db)
        }.await()
    }

    /**
     * Same as getSavedPlaces, but passes the filter text it on to filteredSavedPlaces.
     */
    suspend fun getFilteredSavedPlaces(
        db: AppDatabase,
        it: String
    ): List<PickupLocationModelDb> {
        return GlobalScope.async {
            return@async filteredSavedPlaces(db, it)
        }.await()
    }

    /**
     * The hint chooses the left icon: "Pickup from" gets the pickup placeholder, and any other
     * hint gets the destination drawable. ic always goes on the right.
     */
    fun setupCompoundDrawable(
        autoTextPlaces: AppCompatAutoCompleteTextView,
        ic: Int
    ) {

        if (autoTextPlaces.hint.toString().equals("Pickup from")) {
            autoTextPlaces.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_info_placeholder, 0, ic, 0)
        } else {
            autoTextPlaces.setCompoundDrawablesWithIntrinsicBounds(R.drawable.destination_drawable, 0, ic, 0)
        }
    }

    /**
     * The map fragment is a child in this layout. Its view is kept for locationButtonReposition,
     * which runs from onMapReady.
     */
    private fun initView() {
        val mapFragment = childFragmentManager.findFragmentById(R.id.mapView_dashboard) as SupportMapFragment
        mapFragment.getMapAsync(this)
        mapView = mapFragment.view!!
    }

    /**
     * Only a granted fine-location entry counts, so a coarse-only grant leaves the layer off. The
     * i < grantResults.size test guards against an empty result, as when the prompt is cancelled.
     * mMap is already set here because the request is only made from defaultMapInit, which runs
     * after onMapReady.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == MY_LOCATION_REQUEST_CODE) {
            if (permissions.indices.any { i ->
                    i < grantResults.size &&
                    permissions[i] == Manifest.permission.ACCESS_FINE_LOCATION &&
                    grantResults[i] == PackageManager.PERMISSION_GRANTED
                }
            ) {
                mMap.isMyLocationEnabled = true
                mMap.uiSettings.isMyLocationButtonEnabled = true
                mMap.uiSettings.isMapToolbarEnabled = false
                if (location != null){
                    if (bounds != null) {
                        mMap.setLatLngBoundsForCameraTarget(bounds)
                    }
                        mMap.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(
                                location!!.latitude, location!!.longitude
                            ), 16f
                        )
                    )
                }
            }
        }
    }

    /**
     * The promo item starts hidden until a promo reply arrives with status and show_banner both
     * "1".
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.home_fragment_notification_badge, menu)
        try {
            val all_banner = menu.findItem(R.id.info_promo)
            if (promoModel != null) {
                all_banner!!.setVisible(promoModel!!.status.equals("1") && promoModel!!.show_banner.equals("1"))
            } else {
                all_banner!!.setVisible(false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Rebuilt after every invalidateOptionsMenu triggered by the notification or promo replies.
     * The badge shows for any non-empty count other than "0", such as "3". The icon opens the
     * notifications screen, just as the menu item does.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        val menuItem = menu.findItem(R.id.info_notification)
        val rootView = menuItem.actionView
        var iconView = rootView!!.findViewById(R.id.noti_icon_image_view) as ImageView
        var noti_unread = rootView!!.findViewById(R.id.noti_badge) as TextView
        iconView.setOnClickListener {
            Navigation.findNavController(view!!).navigate(R.id.notificationsFragment)
        }
        if (notificationCountNum!!.length > 0 && !notificationCountNum.equals("0")) {
            noti_unread.setVisibility(View.VISIBLE)
            noti_unread.setText(notificationCountNum)
        }
        try {
            val all_banner = menu.findItem(R.id.info_promo)
            if (promoModel != null) {
                all_banner!!.setVisible(promoModel!!.status.equals("1") && promoModel!!.show_banner.equals("1"))
            } else {
                all_banner!!.setVisible(false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * The promo item opens the banner dialog only under the same status and show_banner test that
     * makes it visible.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.info_notification) {
            Navigation.findNavController(view!!).navigate(R.id.notificationsFragment)
            return true
        }
        if (item.itemId == R.id.info_promo) {
            if (promoModel != null) {
                if (promoModel!!.status.equals("1") && promoModel!!.show_banner.equals("1")) {
                    openPromotionDialog(promoModel!!.url!!)
                }
            }
            return false
        }
        return false
    }

    /**
     * The promo url is passed to PromoAdsDialogFragment as its "content" argument.
     */
    private fun openPromotionDialog(banner_content: String) {
        val  promoAdsDialogFragment = PromoAdsDialogFragment()
        val  bundle1 = Bundle()
        bundle1.putString("content", banner_content)
        promoAdsDialogFragment.arguments = bundle1
        promoAdsDialogFragment.show(fragmentManager!!, "Promotion")
    }

    /**
     * Stops the trip poll; onResume posts it again.
     */
    override fun onPause() {
        if (onGoingJobRunnable != null) {
            onGoingJobHandler.removeCallbacks(onGoingJobRunnable)
        }
        super.onPause()
    }

    /**
     * Request 111 is the return from AddSavePlacesActivity. If the pickup field still has focus,
     * its search icon is restored and addSavePlaceOption runs again for it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 111){
            if(autoText_pickup_from_booking.hasFocus()){
                setupCompoundDrawable(autoText_pickup_from_booking,R.drawable.ic_action_search)
                openAddSavePlaceOption(autoText_pickup_from_booking)
            }
        }
    }

    /**
     * Dispatches on the load name. Each branch runs only while the fragment is visible, so replies
     * that reach a hidden screen are dropped.
     */
    override fun onSuccess(typeOfLoad: String?, superCastClass: Any?) {
        if (typeOfLoad.equals("getNearAllDriver") && isVisible) {
            val getNearAllDriverModel = superCastClass as GetNearAllDriverModel
            val driverListLatlng = getNearAllDriverModel.current_driver_available
            val androidDrawable = resources.getDrawable(R.drawable.man_location)
            val bitmap = (androidDrawable as BitmapDrawable).bitmap
            // The driver icon is scaled to 100 by 100 pixels once, and every marker shares it.
            val markerBitmap=Bitmap.createScaledBitmap(bitmap,100,100,false)
            // The drivers of the last answer make way for these.
            mMap.clear()
            for (bean in driverListLatlng) {
                mMap.addMarker(
                    MarkerOptions()
                        .position(LatLng(bean.lat.toDouble(), bean.lng.toDouble()))
                        .icon(
                            BitmapDescriptorFactory
                                .fromBitmap(markerBitmap)
                        )
                )
            }
        } else if (typeOfLoad.equals("onGoingJobList") && isVisible) {
            var data = (superCastClass as OnGoingJobListModel).running_trip_list
            // Only the first running trip is shown.
            val ongoingTripModels: OnGoingJobListModel.RunningTripListBean = data.get(0)
            val ongoing_job_layout: ConstraintLayout = view!!.findViewById(R.id.constraintLayout_last_ride)
            ongoing_job_layout.visibility = View.VISIBLE
            var status = "";
            // driver_status 0 to 4 maps to assigned, arriving, arrived, started and ended. Any
            // other value leaves the status text empty.
            if (ongoingTripModels.driver_status == 0) {
                status = "is assigned to your trip.";
            } else if (ongoingTripModels.driver_status == 1) {
                status = "is arriving soon to your location.";
            } else if (ongoingTripModels.driver_status == 2) {
                status = "has arrived to your location.";
            } else if (ongoingTripModels.driver_status == 3) {
                status = "has started your ride.";
            } else if (ongoingTripModels.driver_status == 4) {
                status = "has ended your ride. For payment click here.";
            }
            // A paid trip hides the card again right after it was made visible.
            if (ongoingTripModels.is_payment_got == 1) {
                ongoing_job_layout.visibility = View.GONE;
            }
            if (ongoingTripModels.driver_name != null) {
                view!!.findViewById<TextView>(R.id.textView__driver_status).setText("Your driver " + ongoingTripModels.driver_name.capitalize() + " " + status + " ")
            }
            view!!.findViewById<ImageView>(R.id.imageView_driver_phone_home_screen).setOnClickListener({
                callDriver(ongoingTripModels.mobile_number)
            });
            view!!.findViewById<ImageView>(R.id.imageView_message_home_screen).setOnClickListener({
                openChat(ongoingTripModels.id.toString())
            });

            view!!.findViewById<ConstraintLayout>(R.id.constraintLayout_last_ride).setOnClickListener({
                if (data != null) {
                    redirecttoPayment(data.get(0).id.toString())
                }
            });
            // Status 4 opens the payment screen directly, as well as from a tap on the card.
            if (ongoingTripModels.driver_status == 4) {
                if (data != null) {
                    redirecttoPayment(data.get(0).id.toString())
                }
            }
        } else if (typeOfLoad.equals("notificationCount") && isVisible) {
            notificationCountNum = (superCastClass as NotificationCountModel).notification_count
            activity!!.invalidateOptionsMenu()
        } else if (typeOfLoad.equals("bannerImg") && isVisible) {
            promoModel = superCastClass as PromoModel
            activity!!.invalidateOptionsMenu()
        }
    }

    /**
     * Opens the booking graph with only the trip_id. Nothing happens once the view is gone.
     */
    private fun redirecttoPayment(trip_id: String) {
        val bundle = Bundle()
        bundle.putString("trip_id", trip_id)
        view?.let {
            Navigation.findNavController(it).navigate(R.id.nested_booking_nav_graph, bundle)
        }
    }

    /**
     * Opens the chat screen for the trip, and does nothing once the view is gone.
     */
    private fun openChat(trip_id: String) {
        val args = Bundle()
        args.putString("trip_id",trip_id)
        val view = view
        if (view != null) {
            Navigation.findNavController(view )
                .navigate(R.id.chatFragment2, args)
        }

    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; the user still has to place the
     * call.
     */
    private fun callDriver(mobile_number: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$mobile_number")
        startActivity(intent)
    }

    /**
     * Stays silent for "User not found.", "Driver not available at your pickup location." and "No
     * Live Ride Found.", and toasts other non-empty messages while attached. Only the exact
     * session-expired text stops the poll, clears preferences, opens LoginActivity and finishes
     * the dashboard.
     */
    override fun onFailure(message: String?) {

        if (message.equals("User not found.", ignoreCase = true)) {


        } else if (!message?.trim().equals("", ignoreCase = true)) {
            if (message.equals("Driver not available at your pickup location.", ignoreCase = true)) {

            } else {
                if(context != null && !message.equals("No Live Ride Found.",true)){
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                }
            }
        }
        try {
            if (message == ("Session expired. Please login Again to Continue.")) {
                if (onGoingJobRunnable != null) {
                    onGoingJobHandler.removeCallbacks(onGoingJobRunnable)
                }
                UtilSharedPreference(context!!).clearSharedPreference()
                startActivity(Intent(context, LoginActivity::class.java))
                activity!!.finish()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Shows the raw exception message to the user.
     */
    override fun onException(message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Removes the poll and the location listener, because both reach into this fragment's view and
     * map.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (onGoingJobRunnable != null) {
            onGoingJobHandler.removeCallbacks(onGoingJobRunnable)
        }
        stopUsingGPS()
    }

    /**
     * Shows the dialog with content and title arguments on the activity's fragment manager, and
     * skips it when the fragment is detached.
     */
    private fun openDialog(dialog: DialogFragment,tag:String,pageContent:String,title: String) {
        val fm = activity?.supportFragmentManager
        val bundle = Bundle()
        bundle.putString("content", pageContent)
        bundle.putString("title", title)
        dialog.arguments = bundle
        if (fm != null) {
            dialog.show(fm, tag)
        }

    }

    /**
     * Stores each fix and refreshes the city. The camera follows only once the map is set up, a
     * previous fix exists, and the new fix is more than 5 metres away. A 3 m jitter leaves the
     * camera still, while a 12 m move re-centres it at zoom 16.
     */
    override fun onLocationChanged(loc: Location?) {
        val lastLocation = location
        if (loc != null) {
            location = loc
            getCityName()
        }
        if (isMapInitialized && this::mMap.isInitialized && lastLocation != null) {
            if(SphericalUtil.computeDistanceBetween(
                    LatLng(lastLocation.latitude, lastLocation.longitude),
                    LatLng(loc!!.latitude, loc.longitude)
                ) > 5
            ){
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(location!!.latitude, location!!.longitude), 16f))
            }
        }
    }

    /**
     * A re-enabled provider triggers a fresh registration and last-known scan.
     */
    override fun onProviderEnabled(provider: String?) {
        requestLocationUpdates()

    }

    override fun onProviderDisabled(provider: String?) {

    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {

    }
    /**
     * Set by requestLocationUpdates; stopUsingGPS unregisters through it.
     */
    var locationManager: LocationManager? = null

    fun stopUsingGPS() {
        if (locationManager != null) {
            locationManager!!.removeUpdates(this)
        }
    }

    /**
     * Registers this fragment for GPS updates every 2000 ms or 1 m, seeds location from the
     * providers' last-known fixes, and then refreshes the city. Without either permission it
     * returns before registering, which is the check the suppressed lint warning asks for.
     */
    @SuppressLint("MissingPermission")
    fun requestLocationUpdates() {
        try {
            locationManager = context!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            if (ActivityCompat.checkSelfPermission(
                    context!!,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                    context!!,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
            locationManager!!.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                2000.toLong(),
                1.0f, this
            )
            val providers = locationManager!!.getProviders(true)
            var bestLocation: Location? = null

            // Keeps the last known location of the last provider that has one
            for (provider in providers) {
                val l: Location
                try {
                    l = locationManager!!.getLastKnownLocation(provider)
                    bestLocation = l
                } catch (e: Exception) {
                    e.printStackTrace()
                    continue
                }

            }
            // Only a found fix replaces location, so an earlier value survives when no provider
            // has one.
            if (bestLocation != null) {
                location = bestLocation
                getCityName()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
