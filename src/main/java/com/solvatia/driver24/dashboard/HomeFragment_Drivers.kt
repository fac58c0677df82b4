/*
 * Runs the home screen: a map of the user's area, pickup and drop search fields, the
 * local/outstation and trip-type choices, an offer slider, and a card for a running trip. Location
 * fixes fill the location field, and getCityName turns that field into a city name.
 * updateLocationBound then turns the city name into the bounds that autocomplete and camera moves
 * use. Each time the camera stops, its centre becomes the pickup: it is reverse-geocoded into the
 * pickup text and sent in a nearby-driver request. Every network reply comes back through
 * onSuccess or onFailure and is told apart by its tag, while a handler keeps polling the
 * ongoing-trip service.
 */
package com.solvatia.driver24.dashboard

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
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
import androidx.constraintlayout.widget.Group
import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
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
import com.kingfisher.easyviewindicator.RecyclerViewIndicator
import com.solvatia.driver24.R
import com.solvatia.driver24.TripTypeInfoFragment
import com.solvatia.driver24.autheroisation.login.LoginActivity
import com.solvatia.driver24.dashboard.MyAccountRelated.PromoAdsDialogFragment
import com.solvatia.driver24.dashboard.MyAccountRelated.notifications.apiService.NotificationCountApiService
import com.solvatia.driver24.dashboard.MyAccountRelated.notifications.model.NotificationCountModel
import com.solvatia.driver24.dashboard.Offers.OfferApiService
import com.solvatia.driver24.dashboard.Offers.OfferModal
import com.solvatia.driver24.dashboard.apiService.GetAllNearByApiService
import com.solvatia.driver24.dashboard.apiService.OnGoingJobApiService
import com.solvatia.driver24.dashboard.apiService.PromoImageApiService
import com.solvatia.driver24.dashboard.model.GetNearAllDriverModel
import com.solvatia.driver24.dashboard.model.OnGoingJobListModel
import com.solvatia.driver24.dashboard.model.PickupLocationModel
import com.solvatia.driver24.dashboard.model.PickupLocationModelDb
import com.solvatia.driver24.dashboard.model.PickupLocationWithDistanceModel
import com.solvatia.driver24.dashboard.model.PromoModel
import com.solvatia.driver24.factory.customView.OnSwipeTouchListener
import com.solvatia.driver24.factory.database.AppDatabase
import com.solvatia.driver24.factory.networking.ApiResponseListner
import com.solvatia.driver24.factory.utils.UtilSharedPreference
import com.solvatia.driver24.factory.utils.Utils
import de.hdodenhof.circleimageview.CircleImageView
import java.io.IOException
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class HomeFragment_Drivers : Fragment(), OnMapReadyCallback,
    GoogleMap.OnMyLocationButtonClickListener,
    LocationListener,
    GoogleMap.OnMyLocationClickListener, GoogleMap.OnCameraMoveStartedListener,
    GoogleMap.OnCameraIdleListener, ApiResponseListner {
    /**
     * The page number sent with the offer request. Nothing in this class changes it from 1.
     */
    private var PAGE_START: Int = 1
    /**
     * Assigned only in onMapReady. defaultMapInit, onResume and onLocationChanged check
     * isInitialized first. The camera callbacks, place results and reply handlers rely on the map
     * already being ready.
     */
    internal lateinit var mMap: GoogleMap
    /**
     * Created in onCreate, right after Places.initialize. The Places library requires initialize
     * to run before createClient.
     */
    private lateinit var placesClient: PlacesClient

    /**
     * The root view of the SupportMapFragment, taken in initView. locationButtonReposition
     * searches it for the built-in location button.
     */
    private lateinit var mapView: View
    /**
     * The pickup field. Its text is the address the user sees, and its tag holds the
     * PickupLocationModel whose latitude and longitude strings go into the booking bundle.
     */
    private lateinit var autoText_pickup_from_booking: AppCompatAutoCompleteTextView
    /**
     * Set to true by the first defaultMapInit after the map is delivered. onLocationChanged and
     * onResume only touch the camera once it is true.
     */
    private var isMapInitialized = false
    /**
     * onRequestPermissionsResult checks for this code to recognise the answer to the location
     * permission request made in defaultMapInit.
     */
    private val MY_LOCATION_REQUEST_CODE = 121
    private lateinit var sliderAdapter: ImageSliderAdapter

    /**
     * The unread count as text, taken from the notificationCount reply. An empty value or "0"
     * leaves the badge hidden in onPrepareOptionsMenu.
     */
    private var notificationCountNum = ""
    private var bundleBookingStart: Bundle? = null
    /**
     * Holds the banner reply. The promo menu item shows only when this is set and both status and
     * show_banner are "1".
     */
    private var promoModel: PromoModel? = null

    var txt_wishes: TextView? = null

    var sharedPref: UtilSharedPreference? = null
    internal var db: AppDatabase? = null
    var locationManager: LocationManager? = null
    /**
     * The rectangle from updateLocationBound. It stays null until a city name is known, and until
     * then camera moves skip setLatLngBoundsForCameraTarget. getSearchPalaces dereferences it with
     * !!, so it must be set before any autocomplete search.
     */
    var bounds: LatLngBounds? = null
    /**
     * The current reference point. It is written by GPS fixes, by last-known fixes, by a more
     * precise fix from the map, and by the camera centre in onCameraIdle. Geocoding, the
     * autocomplete distance origin and the add-saved-place coordinates all read it.
     */
    var location: Location? = null
    var recyclerView: RecyclerView? = null
    /**
     * Set to true once the reverse-geocoded address has been written into the pickup field.
     * PickupTextWatcher sets it back to false on each single-character edit. openCarChooseFragment
     * only navigates while it is true.
     */
    internal var isSelectedAndMaped = false
    private val TAG = "HomeFragment"
    /**
     * Created with no looper argument, so it runs on the looper of the thread that creates the
     * fragment, the main thread. This lets the polling runnable update views directly.
     */
    private val onGoingJobHandler = Handler()
    /**
     * Null until checkingOnGoingJob runs. onResume, onPause, onDestroyView and onFailure each
     * check it before posting it or removing it.
     */
    private var onGoingJobRunnable: Runnable? = null
    /**
     * Records that the camera was moved or the user typed. onResume resets it, and onCameraIdle
     * overwrites it with whether the pickup field had focus.
     */
    internal var isCameraInUse = false
    /**
     * The only assignment that clears it is the first recentre in onLocationChanged. After that,
     * new fixes never move the camera again for this fragment instance.
     */
    private var isLocation = true
    /**
     * The last known city. It is also saved in shared preferences under "city_name", so onResume
     * can rebuild the bounds before any new fix arrives.
     */
    var city_name: String = ""

    lateinit var model: OfferModal
    /**
     * Every offer from the last offerList reply.
     */
    private var offerList: MutableList<OfferModal.OfferListBean> = ArrayList()
    /**
     * Holds only offers whose offer_type is "0". The slider adapter was built with this same
     * object, so it is cleared and refilled in place.
     */
    private var tempofferList: MutableList<OfferModal.OfferListBean> = ArrayList()

    /**
     * Sent to the booking flow. It starts as "outStation", and the local and outstation buttons
     * switch it.
     */
    private var bookingType = "outStation"
    /**
     * Empty until the user picks a round or one-way trip. Both choices then call
     * openCarChooseFragment.
     */
    private var tripType = ""

    /**
     * previousLocation keeps the previous fix before the field is overwritten. The camera can only
     * recenter when there was an earlier fix, so the very first fix never animates.
     */
    override fun onLocationChanged(loc: Location?) {
        val previousLocation = location

        // Every non-null fix also refreshes the city name and, through it, the search bounds.
        loc?.let {
            location = loc
            getCityName()
        }

        if (isMapInitialized && this::mMap.isInitialized && previousLocation != null) {
            val earlyLocation = LatLng(previousLocation.latitude, previousLocation.longitude)
            val currentLocation = LatLng(loc!!.latitude, loc.longitude)
            // The result is the distance in metres on a sphere. For example, two fixes on latitude
            // 27° that are 0.0001° of longitude apart are about 9.9 m apart, which passes the 5 m
            // check.
            val distance = SphericalUtil.computeDistanceBetween(earlyLocation, currentLocation)
            // Movement of 5 m or less never moves the camera, which filters out small jitter.
            if (distance > 5 && isLocation) {
                isLocation = false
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

    override fun onProviderDisabled(provider: String) {
    }

    /**
     * Registering again when a provider becomes available restarts GPS updates and reseeds
     * location from the last known fixes.
     */
    override fun onProviderEnabled(provider: String) {
        requestLocationUpdates()
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }

    /**
     * Removes this listener from every provider it was registered with. The ?. makes the call do
     * nothing when no manager has been fetched yet.
     */
    fun stopUsingGPS() {
        locationManager?.removeUpdates(this)
    }

    /**
     * Registers for GPS fixes at most every 2000 ms and only after at least 1 m of movement, then
     * seeds location from the providers' last known fixes. When neither location permission has
     * been granted, it returns before doing either. The permission is requested in defaultMapInit.
     */
    fun requestLocationUpdates() {
        try {
            locationManager = context!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            if (ActivityCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }

            locationManager!!.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                2000, 1f, this
            )


            // Walks the enabled providers in the order the manager returns them. The last provider
            // that has a fix wins, not the newest or the most accurate one.
            var location: Location? = null
            val matchingProviders = locationManager!!.getProviders(true)
            for (provider in matchingProviders) {
                try {
                    locationManager!!.getLastKnownLocation(provider)?.let { location = it }
                } catch (e: java.lang.Exception) {
                    // This provider is not permitted
                }

            }
            location?.let {
                // The local variable above hides the field, so this.location is needed to write
                // the field.
                this.location = location
                getCityName()
            }
        } catch (e: Exception) {
            // Any failure here, including a null context, is only printed, and location keeps its
            // previous value.
            e.printStackTrace()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedPref = UtilSharedPreference(context!!)

        // Places requires this initialisation, with the API key resource, before createClient on
        // the next line.
        Places.initialize(
            context!!.applicationContext, getString(R.string.google_place_key)
        )

        placesClient = Places.createClient(context!!)


        db = AppDatabase.getAppDataBase(context!!)
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are never called, so neither
        // the notification badge nor the promo item would appear.
        setHasOptionsMenu(true)

        // Registering this early means a last-known fix may already be in location by the time the
        // map is ready.
        requestLocationUpdates()


    }


    override fun onResume() {
        super.onResume()

        // Clears any camera-in-use state left over from before the fragment was paused.
        isCameraInUse = false

        // A city saved by an earlier run rebuilds the bounds immediately, so searches are limited
        // to that city before any new fix arrives.
        if (sharedPref!!.getValueString("city_name") != null) {
            city_name = sharedPref!!.getValueString("city_name")!!
            Log.e("city_name_2", city_name)
            updateLocationBound(city_name)
        }



        if (isMapInitialized && this::mMap.isInitialized) {
            try {
                val lastLocation = mMap.myLocation
                // Switches to the map's own fix only when its accuracy radius is smaller, meaning
                // more precise. For example, a fix with 8 m accuracy replaces one with 20 m.
                if (lastLocation != null && location != null && lastLocation.accuracy < location!!.accuracy) {
                    location = lastLocation
                    getCityName()
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            // Running this again on every resume re-applies the listeners, the bounds and the
            // camera move to location.
            defaultMapInit()
        }



        onGoingJobRunnable?.let {
            // Restarts the polling that onPause stopped. The first poll comes 5000 ms after the
            // resume.
            onGoingJobHandler.postDelayed(it, 5000)
        }
        // onPause does not remove the location listener; only onDestroyView does. Registering the
        // same listener again replaces its earlier request.
        requestLocationUpdates()
    }

    /**
     * Picks a centre and a radius from the city name, then builds the bounds. Unlisted names keep
     * the default centre and the radius 30000. Any name containing "Delhi" in any case, or one of
     * the listed nearby names, uses the Delhi centre with 60000. Kota is matched ignoring case,
     * but Surat and Ahmedabad use plain equals. So "NEW DELHI" takes the Delhi branch, while
     * "surat" falls back to the default centre.
     */
    private fun updateLocationBound(city_name: String) {
        var latlng = LatLng(26.9124, 75.7873)
        var radius = 30000

        if (city_name.equals("Kota", true)) {
            latlng = LatLng(25.2138, 75.8648)

        } else if (city_name.equals("Delhi", true)
            || city_name.contains("Delhi", true)
            || city_name.equals("Central Delhi", true)
            || city_name.equals("New Delhi", true)
            || city_name.equals("Ghaziabad", true)
            || city_name.equals("Faridabad", true)
            || city_name.equals("Gurugram", true)
            || city_name.equals("Gurgaon", true)
            || city_name.equals("Noida", true)

            || city_name.equals("Meerut", true)
            || city_name.equals("Bulandshahr", true)
            || city_name.equals("Karnal", true)
            || city_name.equals("Alwar", true)
            || city_name.equals("Panipat", true)
        ) {
            latlng = LatLng(28.6139, 77.209)
            radius = 60000
        } else if (city_name.equals("Surat")) {
            latlng = LatLng(21.1702, 72.8311)
        } else if (city_name.equals("Ahmedabad")) {
            latlng = LatLng(23.0225, 72.5714)
        }

        // The same radius is passed for both directions around the centre.
        bounds = Utils.boundsWithCenterAndLatLngDistance(
            latlng,
            radius, radius
        )
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_home, container, false)
        // Both views are looked up here, before onViewCreated, so the pickup field exists when its
        // watcher and listeners are attached.
        autoText_pickup_from_booking = view.findViewById(R.id.autoText_pickup_from_booking)
        txt_wishes = view.findViewById(R.id.txt_wish)
        return view
    }

    /**
     * As the start destination this fragment gets its view while the activity is still inflating
     * its layout, so the activity's toolbar and navigation are used from onStart.
     */
    override fun onStart() {
        super.onStart()
        (activity as DashboardActivity_Drivers).setToolbar(true, "")
        // This runs on every start. If the activity intent still carries is_payment_notification,
        // navigation happens again; PaymentFragment removes those extras when it opens.
        openPaymentScreenFromNotification()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run first: it sets mapView and starts getMapAsync, and onMapReady then needs
        // mapView for locationButtonReposition.
        initView()
        initListeners()
        initBookingStartListeners()
        // Each of these requests goes out once per view, and its reply arrives in onSuccess under
        // its own tag.
        watchUnreadNotificationCount()
        checkingOnGoingJob()
        checkingAnyPromoAvailable()
        wishes()

        imageSliderImplementation()

        fetchOfferList()

        val layouts = mutableListOf<Int>()
        layouts.clear()


        layouts.add(R.drawable.offer_banner)

        val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager = layoutManager
        // The adapter receives tempofferList itself. The offerList reply fills that list later and
        // then notifies the adapter.
        sliderAdapter = ImageSliderAdapter(tempofferList)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = sliderAdapter
    }


    private fun checkingAnyPromoAvailable() {
        PromoImageApiService(context).Connect(this)
    }

    /**
     * Sends the unread-notification request. When no session key is stored, nothing is sent.
     */
    private fun watchUnreadNotificationCount() {
        val sharedPref = UtilSharedPreference(context!!)
        val session_key = sharedPref.getValueString("session_key")
        val userid = sharedPref.getValueString("userid")
        val service = NotificationCountApiService(context)
        if (session_key != null) service.Connect(
            session_key,
            userid,
            this
        )
    }

    private fun checkingOnGoingJob() {
        // The first run happens 5000 ms after scheduling. Each run sends the ongoing-job request
        // and schedules itself again 10000 ms later. Polling continues until onPause,
        // onDestroyView or a session-expired failure removes the callbacks.
        onGoingJobRunnable = object : Runnable {
            override fun run() {
                OnGoingJobApiService(context).apply {
                    // Inside apply, this refers to the service, so the fragment has to be named
                    // explicitly to get its context.
                    val sharedPref = UtilSharedPreference(this@HomeFragment_Drivers.context!!)
                    val session_key = sharedPref.getValueString("session_key")
                    val userid = sharedPref.getValueString("userid")
                    if (session_key != null)
                        Connect(session_key, userid, "", false, this@HomeFragment_Drivers)
                }

                onGoingJobHandler.postDelayed(onGoingJobRunnable, 10000)
            }
        }

        onGoingJobHandler.postDelayed(onGoingJobRunnable, 5000)

    }

    @SuppressLint("SetTextI18n")
    private fun wishes() {


        // The hour, from 0 to 23, picks the greeting: 0–11 morning, 12–15 afternoon, 16–20 evening
        // and 21–23 night. For example, 15:59 gives afternoon and 16:00 gives evening.
        val time = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        if (time >= 0 && time < 12) {
            if (txt_wishes != null) {
                txt_wishes!!.text = resources.getString(R.string.good_morning)
            }
        } else if (time >= 12 && time < 16) {
            if (txt_wishes != null) { // greeting is a textview
                txt_wishes!!.text = resources.getString(R.string.Good_Afternoon)
            }
        } else if (time >= 16 && time < 21) {
            if (txt_wishes != null) {
                txt_wishes!!.text = resources.getString(R.string.Good_Evening)
            }
        } else if (time >= 21 && time < 24) {
            if (txt_wishes != null) {
                txt_wishes!!.text = resources.getString(R.string.Good_Night)
            }
        }
    }

    private fun initListeners() {
        // Swiping up on the bottom-sheet handle calls openBookingPopup, which returns at once
        // while location is still null.
        val onSwipeTouchListener: OnSwipeTouchListener = object : OnSwipeTouchListener(context) {
            override fun onSwipeTop() {
                openBookingPopup()
                super.onSwipeTop()
            }
        }
        requireView().findViewById<ImageView>(R.id.imageView_booking_start_bottom_sheet)
            .setOnTouchListener(onSwipeTouchListener)
        // Both fields get the search watcher, but only the pickup field gets the suggestion-click
        // handler.
        setupPlaceTextWatcher(autoText_pickup_from_booking)
        setupPlaceTextWatcher(requireView().findViewById(R.id.autoText_drop_from_booking))
        setupPlaceItemSelectListener(autoText_pickup_from_booking)

        requireView().findViewById<ImageView>(R.id.imageView_clear_pickup_text_home)
            .setOnClickListener {
                // Passing false replaces the text without filtering the dropdown. The watcher
                // still sees the now empty text, so it shows the saved-place options.
                autoText_pickup_from_booking.setText("", false)
            }

        requireView().findViewById<ImageView>(R.id.imageView_clear_drop_text_home)
            .setOnClickListener {
                requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.autoText_drop_from_booking)
                    .setText("")
            }
        requireView().findViewById<TextView>(R.id.button_for_booking)
            .setOnClickListener {

                val bundle = Bundle()
                // Opens the booking graph with only the typeScreen value; no pickup data goes with
                // it.
                bundle.putString("typeScreen", "booking")
                (activity as DashboardActivity_Drivers).navController.navigate(
                    R.id.nested_booking_nav_graph,
                    bundle
                )
            }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // getMapAsync delivers the map here on the main thread. mapView already exists from
        // initView, so the location button can be moved right away.
        mMap = googleMap
        defaultMapInit()
        locationButtonReposition()
    }

    private fun defaultMapInit() {
        if (this::mMap.isInitialized) {
            mMap.uiSettings.isMyLocationButtonEnabled = true
            mMap.uiSettings.isMapToolbarEnabled = false
            isMapInitialized = true
            if (ActivityCompat.checkSelfPermission(
                    context!!,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(
                    context!!,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Permission to access the location is missing, request it
                requestPermissions(
                    arrayOf(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ), MY_LOCATION_REQUEST_CODE
                )
            } else {
                // Turning on the location layer needs a location permission, which this branch has
                // already confirmed.
                mMap.isMyLocationEnabled = true

                // The keyboard is hidden every time the map is set up with permission, including
                // on each resume.
                Utils.hideKeyboardFrom(context, autoText_pickup_from_booking)

                try {
                    val lastLocation = mMap.myLocation
                    if (lastLocation != null && lastLocation.accuracy < location!!.accuracy) {
                        location = lastLocation
                        getCityName()
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                try {
                    this@HomeFragment_Drivers.location?.let {

                        if (bounds != null) {
                            // The camera target is limited to the city box before the move, so the
                            // animation stays inside it. Without bounds the camera can move
                            // anywhere.
                            mMap.setLatLngBoundsForCameraTarget(bounds)

                        }
                        mMap.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                LatLng(it.latitude, it.longitude),
                                16f
                            )
                        )
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }

            }
            // These listeners are registered even while the permission request is still pending,
            // so camera-idle handling starts immediately.
            mMap.setOnMyLocationButtonClickListener(this@HomeFragment_Drivers)
            mMap.setOnMyLocationClickListener(this@HomeFragment_Drivers)
            mMap.setOnCameraIdleListener(this@HomeFragment_Drivers)
            mMap.setOnCameraMoveStartedListener(this)
        }
    }

    private fun imageSliderImplementation() {
        val layouts = mutableListOf<String>()
        layouts.clear()
        layouts.add("https://dummyimage.com/ffffff/250/000000")
        layouts.add("https://dummyimage.com/ffffff/250/000000")
        layouts.add("https://dummyimage.com/ffffff/250/000000")
        layouts.add("https://dummyimage.com/ffffff/250/000000")
    }

    /**
     * Moves the map's built-in location button to the bottom right, with margins of 30 pixels on
     * the right and bottom. Nothing happens when the lookup in the map view finds no view.
     */
    private fun locationButtonReposition() {
        if (mapView != null && mapView.findViewById<View?>(
                Integer.parseInt("1")
            ) != null
        ) {

            // Get the button view
            val locationButton =
                (mapView.findViewById<View>(Integer.parseInt("1")).parent as View).findViewById<View>(
                    Integer.parseInt("2")
                )
            val layoutParams =
                locationButton.layoutParams as RelativeLayout.LayoutParams
            // position on right bottom
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
            layoutParams.setMargins(0, 0, 30, 30)
        }
    }

    /**
     * Returning false lets the map carry out its default behaviour for the button, which is moving
     * the camera to the user's location.
     */
    override fun onMyLocationButtonClick(): Boolean {
        return false
    }

    override fun onMyLocationClick(location: Location) {
        Log.e("onMyLocationClick", location.toString() + "")
    }


    /**
     * Only REASON_API_ANIMATION and REASON_GESTURE set the flag. REASON_DEVELOPER_ANIMATION leaves
     * it unchanged.
     */
    override fun onCameraMoveStarted(reason: Int) {

        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_API_ANIMATION) {
            isCameraInUse = true

        } else if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            isCameraInUse = true

        }

    }

    /**
     * Each time the camera stops, its centre becomes location and is sent in a nearby-driver
     * request. The centre is also stored as the pickup tag with "#" as its id. The address is
     * looked up on a background dispatcher and written into the pickup field on the main thread.
     * After that, openBookingPopup runs if the text is not blank and the latitude is not 0.0.
     */
    override fun onCameraIdle() {
        var tempCameraInUse = false
        val centerLatlng = mMap.cameraPosition.target

        if (sharedPref != null && centerLatlng != null) {
            // The centre is wrapped in a Location, so the same field holds both sensor fixes and
            // camera centres.
            val locations = Location(LocationManager.GPS_PROVIDER).also {
                it.latitude = centerLatlng.latitude
                it.longitude = centerLatlng.longitude
            }
            location = locations
        }

        if (autoText_pickup_from_booking == null) {
            return
        }
        // This request fires for every camera stop, including the automatic recentre, so each stop
        // costs one nearby-driver request and one geocoder lookup.
        driverAvailableInThisArea(centerLatlng.latitude.toString(), centerLatlng.longitude.toString())
        // The tag carries the centre's latitude and longitude as strings. openBookingPopup and
        // openCarChooseFragment copy them into pickup_lat and pickup_lng.
        autoText_pickup_from_booking.tag = PickupLocationModel(

            "#", "", centerLatlng.latitude.toString(), centerLatlng.longitude.toString(), null
        )
        if (autoText_pickup_from_booking.hasFocus()) {
            // openBookingPopup and openCarChooseFragment both refuse to continue while the field
            // shows this exact placeholder text.
            autoText_pickup_from_booking.setText("Address Fetching....")
            tempCameraInUse = true

        }

        // Geocoder.getFromLocation blocks, so the lookup runs in an async coroutine on
        // GlobalScope's default dispatcher instead of the main thread.
        val job = GlobalScope.async {
            getCompleteAddressString(centerLatlng.latitude, centerLatlng.longitude, 0)
        }

        GlobalScope.launch(Dispatchers.Main) {
            // A failed lookup writes "No Address Found". openBookingPopup ignores that text, and
            // openCarChooseFragment answers it with a toast.
            autoText_pickup_from_booking.setText(job.await())
            isSelectedAndMaped = true
            tempCameraInUse = true
            if (!autoText_pickup_from_booking.text.toString().isNullOrBlank() && centerLatlng != null && !centerLatlng.latitude.equals(
                    0.0
                )
            ) {
                openBookingPopup()
            }
        }
        // These lines run right after the launch, before the address arrives, so isCameraInUse
        // ends up true here only when the field had focus.
        autoText_pickup_from_booking.clearFocus()
        isCameraInUse = tempCameraInUse
    }

    /**
     * Sends the given coordinates as strings, together with the stored session key and user id.
     * onSuccess draws driver markers from the "getNearAllDriver" reply.
     */
    private fun driverAvailableInThisArea(lat: String?, lng: String?) {
        try {
            GetAllNearByApiService(context).apply {
                val sharedPref = UtilSharedPreference(this@HomeFragment_Drivers.context!!)
                val sessionKey = sharedPref.getValueString("session_key")
                val user_id = sharedPref.getValueString("userid")
                Connect(sessionKey, user_id, lat, lng, this@HomeFragment_Drivers)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Checks the pickup text, then copies it and the tag's latitude and longitude into
     * bundleBookingStart, with empty destination values. It returns silently when there is no
     * activity or no location. A blank text and the fetching placeholder each stop it with a
     * toast, and "No Address Found" stops it silently.
     */
    private fun openBookingPopup() {

        if (activity != null) {

            if (location == null) {
                return
            }

            var pickupLocationStr = autoText_pickup_from_booking.text.toString()
            if (pickupLocationStr.isNullOrBlank()) {
                Toast.makeText(context, "Please choose your pickup location", Toast.LENGTH_SHORT).show()
            } else if (pickupLocationStr == "Address Fetching....") {
                Toast.makeText(context, "Please wait for fetching address than after retry", Toast.LENGTH_SHORT).show()
            } else if (pickupLocationStr == "No Address Found") {
            } else {
                bundleBookingStart = Bundle()

                bundleBookingStart!!.putString("pickup_location", pickupLocationStr)
                bundleBookingStart!!.putString("destination_location", "")
                try {
                    if (autoText_pickup_from_booking.tag != null) {
                        // The nullable cast accepts a null value, but a tag of any other type
                        // throws, and the catch only prints that exception.
                        val pickerLatLng = autoText_pickup_from_booking.tag as PickupLocationModel?
                        bundleBookingStart!!.putString(
                            "pickup_lat",
                            pickerLatLng?.palaceLatitude
                        )
                        bundleBookingStart!!.putString(
                            "pickup_lng",
                            pickerLatLng?.palaceLongitude
                        )
                        bundleBookingStart!!.putString("desti_lat", "")
                        bundleBookingStart!!.putString("desti_lng", "")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Reads trip_id and is_payment_notification from the activity intent. Only the value "0" opens
     * the booking graph, with both values in the bundle; any other value does nothing.
     */
    private fun openPaymentScreenFromNotification() {
        if (activity != null) {
            if (activity!!.intent.hasExtra("is_payment_notification")) {
                val trip_id = activity!!.intent.getStringExtra("trip_id")
                val is_payment_notification =
                    activity!!.intent.getStringExtra("is_payment_notification")
                val bundle = Bundle()
                bundle.putString("trip_id", trip_id)
                bundle.putString("is_payment_notification", is_payment_notification)
                if (is_payment_notification == "0") {
                    (activity as DashboardActivity_Drivers).navController.navigate(
                        R.id.nested_booking_nav_graph,
                        bundle
                    )
                }

            }
        }
    }

    /**
     * Checks the pickup text the same way openBookingPopup does, except that "No Address Found"
     * shows a service-unavailable toast. With a usable pickup, it navigates only while
     * isSelectedAndMaped is true. Otherwise it returns the panel to the local/outstation step and
     * restores both buttons and both trip icons to their plain look. bookingType and tripType keep
     * their values.
     */
    private fun openCarChooseFragment() {
        val bundle = Bundle()
        bundle.putString("bookingType", bookingType)
        bundle.putString("tripType", tripType)



        var pickupLocationStr = autoText_pickup_from_booking.text.toString()
        Log.d("pickup","---->"+pickupLocationStr)

        if (pickupLocationStr.isNullOrBlank()) {
            Toast.makeText(context, "Please choose your pickup location", Toast.LENGTH_SHORT).show()
        } else if (pickupLocationStr == "Address Fetching....") {
            Toast.makeText(context, "Please wait for fetching address than after retry", Toast.LENGTH_SHORT).show()
        } else if (pickupLocationStr == "No Address Found") {
      Toast.makeText(context, "Drivers24 service is not available at your selected location.", Toast.LENGTH_LONG).show()
        } else {
        bundle.putString("pickup_location", pickupLocationStr)
        bundle.putString("destination_location", "")
        try {
            if (autoText_pickup_from_booking.tag != null) {
                val pickerLatLng = autoText_pickup_from_booking.tag as PickupLocationModel?
                bundle.putString(
                    "pickup_lat",
                    pickerLatLng?.palaceLatitude
                )
                bundle.putString(
                    "pickup_lng",
                    pickerLatLng?.palaceLongitude
                )
                bundle.putString("desti_lat", "")
                bundle.putString("desti_lng", "")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // A tag of the wrong type ends the method here, without navigating and without
            // resetting the panel.
            return
        }
        Log.d("home", bundle.toString())
        if (isSelectedAndMaped) {
            (activity as DashboardActivity_Drivers).navController.navigate(
                R.id.nested_booking_nav_graph,
                bundle
            )
        } else {
            Toast.makeText(context, "Please choose right address.", Toast.LENGTH_SHORT).show()
            requireView().findViewById<Group>(R.id.group_trip_way_type).visibility = View.GONE
            requireView().findViewById<Group>(R.id.group_loca_outstation).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.textView_action_local)
                .setTextColor(resources.getColor(R.color.colorPrimary))
            requireView().findViewById<TextView>(R.id.textView_action_local)
                .setBackgroundResource(R.drawable.curly_button_drawable)
            requireView().findViewById<TextView>(R.id.textView_action_outstation)
                .setTextColor(resources.getColor(R.color.colorPrimary))
            requireView().findViewById<TextView>(R.id.textView_action_outstation)
                .setBackgroundResource(R.drawable.curly_button_drawable)

            requireView().findViewById<ImageView>(R.id.imageView_action_one_way_trip)
                .setImageResource(R.drawable.local_trip)
            requireView().findViewById<ImageView>(R.id.imageView_action_round_trip)
                .setImageResource(R.drawable.round_trip)
            requireView().findViewById<TextView>(R.id.textView_action_one_way_trip)
                .setTextColor(resources.getColor(R.color.colorBlackRelated))
            requireView().findViewById<TextView>(R.id.textView_action_round_trip)
                .setTextColor(resources.getColor(R.color.colorBlackRelated))
        }
    }
}

    private fun initBookingStartListeners() {
        // The local and outstation listeners differ only in which button is highlighted and which
        // bookingType is stored. Both hide the local/outstation choice and show the trip-type
        // step.
        requireView().findViewById<TextView>(R.id.textView_action_local).setOnClickListener {
            it.setBackgroundResource(R.drawable.curly_button_colored_drawable)
            requireView().findViewById<TextView>(R.id.textView_action_local)
                .setTextColor(Color.WHITE)
            requireView().findViewById<TextView>(R.id.textView_action_outstation)
                .setTextColor(resources.getColor(R.color.colorPrimary))
            requireView().findViewById<TextView>(R.id.textView_action_outstation)
                .setBackgroundResource(R.drawable.curly_button_drawable)
            bookingType = "local"
            requireView().findViewById<Group>(R.id.group_trip_way_type).visibility = View.VISIBLE
            requireView().findViewById<Group>(R.id.group_loca_outstation).visibility = View.GONE

        }
        requireView().findViewById<TextView>(R.id.textView_action_outstation).setOnClickListener {
            it.setBackgroundResource(R.drawable.curly_button_colored_drawable)
            requireView().findViewById<TextView>(R.id.textView_action_outstation).setTextColor(Color.WHITE)
            requireView().findViewById<TextView>(R.id.textView_action_local)
                .setTextColor(resources.getColor(R.color.colorPrimary))
            requireView().findViewById<TextView>(R.id.textView_action_local)
                .setBackgroundResource(R.drawable.curly_button_drawable)
            bookingType = "outStation"
            requireView().findViewById<Group>(R.id.group_trip_way_type).visibility = View.VISIBLE
            requireView().findViewById<Group>(R.id.group_loca_outstation).visibility = View.GONE

        }


        // Picking a trip type highlights its icon and label, dims the other choice, and then calls
        // openCarChooseFragment right away.
        val roundTripClickListener = View.OnClickListener {
            tripType = "round"
            requireView().findViewById<TextView>(R.id.textView_action_round_trip)
                .setTextColor(resources.getColor(R.color.colorPrimary))
            requireView().findViewById<ImageView>(R.id.imageView_action_round_trip)
                .setImageResource(R.drawable.round_trip_enable)
            requireView().findViewById<ImageView>(R.id.imageView_action_one_way_trip)
                .setImageResource(R.drawable.local_trip)
            requireView().findViewById<TextView>(R.id.textView_action_one_way_trip)
                .setTextColor(resources.getColor(R.color.colorBlackRelated))
            it?.invalidate()

            openCarChooseFragment()
        }
        val singleWayTripClickListener = View.OnClickListener {
            tripType = "oneWay"
            requireView().findViewById<TextView>(R.id.textView_action_round_trip)
                .setTextColor(resources.getColor(R.color.colorBlackRelated))
            requireView().findViewById<ImageView>(R.id.imageView_action_round_trip)
                .setImageResource(R.drawable.round_trip)
            requireView().findViewById<ImageView>(R.id.imageView_action_one_way_trip)
                .setImageResource(R.drawable.local_trip_enable)
            requireView().findViewById<TextView>(R.id.textView_action_one_way_trip)
                .setTextColor(resources.getColor(R.color.colorPrimary))

            it?.invalidate()

            openCarChooseFragment()
        }
        // Every view the group references gets the same listener, so tapping any part of a choice
        // acts the same way.
        requireView().findViewById<Group>(R.id.group_round_trip).referencedIds.forEach {
            view?.findViewById<View>(it)?.setOnClickListener(
                roundTripClickListener
            )
        }
        requireView().findViewById<Group>(R.id.group_one_way_trip).referencedIds.forEach {
            view?.findViewById<View>(it)?.setOnClickListener(
                singleWayTripClickListener
            )
        }



        requireView().findViewById<ImageView>(R.id.imageView_info_one_way_trip)
            .setOnClickListener {
                // Each info dialog receives its text and title through the arguments keys content
                // and title, which openDialog sets.
                openDialog(
                    TripTypeInfoFragment(),
                    "OneWayTrip",
                    "One-way trip means different Pickup and Drop Locations.",
                    "One Way Trip"
                )
            }
        requireView().findViewById<ImageView>(R.id.imageView_info_round_trip)
            .setOnClickListener {
                openDialog(
                    TripTypeInfoFragment(),
                    "RoundTrip",
                    "Round trip means same Pickup and Drop Location.",
                    "Round Trip"
                )
            }


        requireView().findViewById<TextView>(R.id.button_next_booking_start)
            .setOnClickListener {
            }
        requireView().findViewById<TextView>(R.id.textView_packages)
            .setOnClickListener {
                (activity as DashboardActivity_Drivers).navController.navigate(
                    R.id.packagesFragment
                )
            }
    }


    /**
     * Handles a picked suggestion in one of three ways. The "Add Save Places" entry starts
     * AddSavePlacesActivity with the current coordinates and request code 111. An entry whose
     * latitude is blank or "0" is resolved through getLatlng. Any other entry animates the camera
     * straight to its coordinates. When the camera stops, onCameraIdle rewrites the pickup text
     * from the map centre.
     */
    private fun setupPlaceItemSelectListener(autoTextLocationPicker: AppCompatAutoCompleteTextView) =
        autoTextLocationPicker.setOnItemClickListener { parent, _, position, _ ->
            Utils.hideKeyboardFrom(context, view)
            val placeModel = parent.getItemAtPosition(position) as PickupLocationModel

            when {
                placeModel.palaceName == "Add Save Places" -> {
                    val intent = Intent(context, AddSavePlacesActivity::class.java)
                    // With no location, the handler returns here, before the selection, the icon
                    // and the tag are updated.
                    val lat = location?.latitude ?: return@setOnItemClickListener
                    intent.putExtra("lat", lat)
                    val lng = location?.longitude ?: return@setOnItemClickListener
                    intent.putExtra("lng", lng)
                    startActivityForResult(intent, 111)
                    autoTextLocationPicker.setText("")
                }
                // Autocomplete entries are built with "0" as both coordinates, so unless they are
                // updated later they take this branch.
                placeModel.palaceLatitude.isBlank() || placeModel.palaceLatitude.equals("0") -> {
                    getLatlng(placeModel, 0)
                }
                else -> {
                    val locationLatLng =
                        LatLng(
                            placeModel.palaceLatitude.toDouble(),
                            placeModel.palaceLongitude.toDouble()
                        )

                    // The bounds are applied before the move, which keeps the animated target
                    // inside the city box.
                    if (bounds != null) {
                        mMap.setLatLngBoundsForCameraTarget(bounds)

                    }

                    mMap.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(locationLatLng, 16f)
                    )
                }

            }
            // Moves the cursor to the start, so a long address shows its beginning.
            autoTextLocationPicker.setSelection(0)

            setupCompoundDrawable(autoTextLocationPicker, R.drawable.ic_action_cancel_black)
            autoTextLocationPicker.tag = placeModel
            // The hint decides which field this is. Only a field hinted "Drop to" continues to
            // openBookingPopup, and only for a non-blank, non-"Add Save Places" choice.
            if ((autoTextLocationPicker.hint.toString() == "Drop to") && !autoTextLocationPicker.text.toString()
                    .isNullOrBlank() && !placeModel.palaceName.equals("Add Save Places")
            ) {
                openBookingPopup()
            }
            autoTextLocationPicker.clearFocus()
        }

    /**
     * Fetches the place's ID, name, coordinates and viewport by its place id. It writes the
     * coordinates into the same model object that the field's tag holds, then animates the camera
     * there. A failure is only logged.
     */
    @SuppressLint("CheckResult")
    fun getLatlng(placeModel: PickupLocationModel, selectedButtonId: Int) {
        // Specify the fields to return.
        val placeFields = listOf(
            Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.VIEWPORT
        )

        // Construct a request object, passing the place ID and fields array.
        val request = FetchPlaceRequest.builder(placeModel.id, placeFields).build()


        placesClient.fetchPlace(request).addOnSuccessListener { response: FetchPlaceResponse ->
            val place = response.place
            // The item listener set this model object as the field's tag, so writing its
            // coordinates here also updates the tag that openBookingPopup reads.
            placeModel.palaceLatitude = place.latLng!!.latitude.toString()
            placeModel.palaceLongitude = place.latLng!!.longitude.toString()
            placeModel.viewPort = place.viewport

            // The reply can arrive after the view has been torn down, so the keyboard is only
            // hidden while both context and view exist.
            if (context != null && view != null) {
                Utils.hideKeyboardFrom(context, view)
            }

            if (bounds != null) {
                mMap.setLatLngBoundsForCameraTarget(bounds)

            }

            mMap.animateCamera(
                CameraUpdateFactory.newLatLngZoom(place.latLng, 16f)
            )
            Log.i(TAG, "Place found: ${place.name}")
        }.addOnFailureListener { exception: Exception ->
            Log.i(TAG, "Error: ${exception.localizedMessage}")
        }

    }

    /**
     * Requests resNo + 1 results and joins the address lines of the result at index resNo with
     * newlines. For example, lines "A" and "B" with maxAddressLineIndex 1 give "A\nB". A null
     * result gives an empty string. An empty or too short list makes the index throw, and like any
     * other exception that returns "No Address Found".
     */
    fun getCompleteAddressString(latitude: Double, longitude: Double, resNo: Int): String {
        var strAdd = ""
        val geocoder = Geocoder(context, Locale.getDefault())
        try {
            val addresses: List<Address>? = geocoder.getFromLocation(latitude, longitude, resNo + 1)
            if (addresses != null) {
                val returnedAddress: Address = addresses[resNo]
                val strReturnedAddress = StringBuilder("")
                for (i in 0..returnedAddress.maxAddressLineIndex) {
                    if (i == returnedAddress.maxAddressLineIndex) {
                        strReturnedAddress.append(returnedAddress.getAddressLine(i))
                    } else strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n")
                }
                strAdd = strReturnedAddress.toString()
            } else {
                Log.w("Current loction address", "No Address returned!")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.w("Current loction address", "Canont get Address!")
            return "No Address Found"
        }
        return strAdd
    }

    /**
     * Asks Places autocomplete for predictions limited to bounds and to the current country code.
     * It then passes each prediction, along with shared result lists, to Utils.getLatlngOfAddress.
     * bounds must be non-null. When location is null, the predictions are dropped.
     */
    @SuppressLint("CheckResult")
    internal fun getSearchPalaces(query: String?, placeAutoCompleteTextView: AutoCompleteTextView) {

        // Create a new token for the autocomplete session.
        val token = AutocompleteSessionToken.newInstance()


        // Use the builder to create a FindAutocompletePredictionsRequest.
        val request =
            FindAutocompletePredictionsRequest.builder()
                .setLocationRestriction(RectangularBounds.newInstance(bounds!!)
                )
                .setCountry(getCountryCode()).setSessionToken(token).setQuery(query).build()
        placesClient.findAutocompletePredictions(request)
            .addOnSuccessListener { response: FindAutocompletePredictionsResponse ->
                location?.run {
                    val pickupLatLng =
                        LatLng(this.latitude, this.longitude)
                    val placeLatLngModel = ArrayList<PickupLocationWithDistanceModel>()
                    // Each call below receives the same two lists and this total count of
                    // predictions.
                    val totalRequest = response.autocompletePredictions.size
                    val placeModel: MutableList<PickupLocationModel> = ArrayList()

                    for (prediction in response.autocompletePredictions) {
                        // The display name is the primary text and the secondary text joined by "
                        // ,", for example "Park ,City". Both coordinates start as "0".
                        val placeModelItem = PickupLocationModel(
                            prediction.placeId, prediction.getPrimaryText(
                                null
                            ).toString() + " ," + prediction.getSecondaryText(
                                null
                            ).toString(), "0","0",null
                        )
                        Utils.getLatlngOfAddress(
                            context,
                            placeModelItem,
                            placeModel,
                            pickupLatLng,
                            placeLatLngModel,
                            totalRequest,
                            placeAutoCompleteTextView, placesClient
                        )

                    }
                }
            }.addOnFailureListener { exception: Exception? ->
                Log.e(TAG, exception?.localizedMessage.toString())
            }
    }

    /**
     * Reverse-geocodes location on the calling thread. Only for a first result whose country is
     * India, in any case, does it store subAdminArea or else locality as the city, save it, and
     * rebuild the bounds. Other countries, empty results and I/O errors leave city_name and bounds
     * unchanged.
     */
    fun getCityName() {
        try {
            val geocoder = Geocoder(context!!.applicationContext)

            if (location != null) {
                try {
                    val addresses =
                        geocoder.getFromLocation(location!!.latitude, location!!.longitude, 1)
                    if (addresses != null && addresses.size > 0) {
                        if (addresses[0].countryName.equals("india", true)) {
                            if (addresses[0].subAdminArea != null) {
                                city_name = addresses[0].subAdminArea
                            } else if (addresses[0].locality != null) {
                                city_name = addresses[0].locality
                            }
                            // When both subAdminArea and locality are null, the previous city_name
                            // is saved again unchanged.
                            UtilSharedPreference(context!!).save("city_name", city_name)
                            Log.e("city_name", city_name)
                            updateLocationBound(city_name)
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the country code of the first geocoder result for location. It returns an empty
     * string when there is no location, no result, or an I/O error.
     */
    fun getCountryCode(): String {
        var countryCode = ""
        val geocoder = Geocoder(context!!.applicationContext)

        if (location != null) {
            try {
                val addresses =
                    geocoder.getFromLocation(location!!.latitude, location!!.longitude, 1)
                if (addresses != null && addresses.size > 0) {
                    countryCode = addresses[0].countryCode
                    return countryCode
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return countryCode
    }

    /**
     * Attaches a PickupTextWatcher bound to this fragment. It searches on single-character edits
     * and shows saved places when the field becomes empty.
     */
    fun setupPlaceTextWatcher(autoText: AppCompatAutoCompleteTextView) =
        autoText.addTextChangedListener(
            PickupTextWatcher(
                this@HomeFragment_Drivers,
                autoText
            )
        )


    /**
     * Starts addSavePlaceOptions on GlobalScope with a new empty list. The coroutine's own scope
     * is passed as the first argument.
     */
    internal fun openAddSavePlaceOption(autoTextPlaces: AppCompatAutoCompleteTextView) {

        val itemList = ArrayList<PickupLocationModel>()
        GlobalScope.launch {
            addSavePlaceOptions(
                this, this@HomeFragment_Drivers, itemList, autoTextPlaces
            )
        }
    }

    /**
     * Runs loadSavedPlaces in an async on GlobalScope and suspends until its result is ready.
     */
    suspend fun getSavedPlaces(
        db: AppDatabase?
    ): List<PickupLocationModelDb> {
        val response = GlobalScope.async {
            return@async loadSavedPlaces(db)
        }
        return response.await()
    }

    /**
     * Same as getSavedPlaces, but loads only the places filtered by name.
     */
    suspend fun getFilteredSavedPlaces(
        db: AppDatabase?, name: String
    ): List<PickupLocationModelDb> {

        val response = GlobalScope.async {
            return@async loadFilteredSavedPlaces(db, name)
        }
        return response.await()
    }


    /**
     * The field is told apart by its hint. "Pickup from" gets the placeholder icon on the left and
     * every other field gets the destination icon. The right icon is whatever resource the caller
     * passes.
     */
    internal fun setupCompoundDrawable(
        autoTextPlaces: AppCompatAutoCompleteTextView, ic: Int
    ) = if (autoTextPlaces.hint.toString() == "Pickup from") {
        autoTextPlaces.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_info_placeholder, 0, ic, 0
        )
    } else {
        autoTextPlaces.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.destination_drawable, 0, ic, 0
        )
    }


    private fun initView() {
        // The cast requires a SupportMapFragment under mapView_dashboard in the inflated layout.
        // getMapAsync later hands the map to onMapReady.
        val supportMapFragment =
            childFragmentManager.findFragmentById(R.id.mapView_dashboard) as SupportMapFragment
        supportMapFragment.getMapAsync(this)
        mapView = supportMapFragment.view!!
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == MY_LOCATION_REQUEST_CODE) {
            // Acts only when the result holds exactly one entry, fine location, and that entry was
            // granted. Any other result leaves the map unchanged.
            if (permissions.size == 1 && permissions[0] == Manifest.permission.ACCESS_FINE_LOCATION && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Turns on the location layer, which defaultMapInit skipped while permission was
                // missing, then moves the camera to location if one exists.
                mMap.isMyLocationEnabled = true
                mMap.uiSettings.isMyLocationButtonEnabled = true
                mMap.uiSettings.isMapToolbarEnabled = false
                this@HomeFragment_Drivers.location?.let {
                    if (bounds != null) {
                        mMap.setLatLngBoundsForCameraTarget(bounds)

                    }
                    mMap.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(
                                it.latitude, it.longitude
                            ),
                            16f
                        )
                    )
                }

            }

        }
    }

    /**
     * Inflates the badge menu and hides the promo item unless promoModel exists and its status and
     * show_banner equal "1", ignoring case.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.home_fragment_notification_badge, menu)
        try {
            val item1 = menu.findItem(R.id.info_promo)
            item1?.setVisible(
                promoModel != null && promoModel!!.status.equals(
                    "1",
                    true
                ) && promoModel!!.show_banner.equals("1", true)
            )
            if (promoModel == null) {
                item1?.setVisible(false)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    @SuppressLint("NewApi")
    private fun fetchOfferList() {
        val sharedPref = UtilSharedPreference(context!!)
        val session_key = sharedPref.getValueString("session_key")
        val user_id = sharedPref.getValueString("userid")

        OfferApiService(context).Connect(
            session_key,
            user_id,
            PAGE_START.toString(),
            this
        )
    }

    @SuppressLint("Range")
    override fun onPrepareOptionsMenu(menu: Menu) {
        val menuItem = menu.findItem(R.id.info_notification)
        val actionView = menuItem.actionView
        val notifyImageview = actionView.findViewById<ImageView>(R.id.noti_icon_image_view)
        val badgeTextView = actionView.findViewById<TextView>(R.id.noti_badge)

        notifyImageview.setOnClickListener {
            Navigation.findNavController(requireView())
                .navigate(R.id.notificationsFragment)
        }

        if (notificationCountNum.isNotEmpty() && !notificationCountNum.equals("0")) {
            badgeTextView.visibility = View.VISIBLE
            badgeTextView.text = notificationCountNum
        }

        try {
            val item1 = menu.findItem(R.id.info_promo)
            item1?.setVisible(
                promoModel != null && promoModel!!.status.equals(
                    "1",
                    true
                ) && promoModel!!.show_banner.equals("1", true)
            )
            if (promoModel == null) {
                item1?.setVisible(false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * The promo branch compares status and show_banner case-sensitively, unlike the menu code. It
     * returns false even when it opens the dialog.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.info_notification) {
            Navigation.findNavController(requireView())
                .navigate(R.id.notificationsFragment)
            return true
        }
        if (item.itemId == R.id.info_promo) {
            if (promoModel != null && promoModel!!.status.equals("1") && promoModel!!.show_banner.equals(
                    "1"
                )
            ) {
                val url = promoModel!!.url
                openPromotionDialog(url)
            }
            return false
        }
        return false
    }

    private fun openPromotionDialog(url: String) {
        // The promotion address goes to the dialog under the arguments key content. The dialog is
        // shown on the fragment manager this fragment belongs to.
        val fragment = PromoAdsDialogFragment()
        val bundle = Bundle()
        bundle.putString("content", url)
        fragment.arguments = bundle
        fragment.show(fragmentManager!!, "Promotion")
    }

    override fun onPause() {
        // Stops ongoing-trip polling. Location updates keep running until onDestroyView.
        onGoingJobRunnable?.let { onGoingJobHandler.removeCallbacks(it) }
        super.onPause()
    }

    /**
     * Request 111 is the add-saved-place screen. If the pickup field still has focus, its search
     * icon and the refreshed saved-place options are shown again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 111) {
            if (autoText_pickup_from_booking.hasFocus()) {
                setupCompoundDrawable(autoText_pickup_from_booking, R.drawable.ic_action_search)
                openAddSavePlaceOption(autoText_pickup_from_booking)
            }
        }
    }

    override fun onSuccess(tag: String?, superCastClass: Any?) {
        // Map and ride results are dropped while the fragment is not visible. The badge count and
        // the banner only need the fragment attached, and the offer list its view: their replies
        // can come before the first frame, and they are fetched once per view.
        if (tag == "getNearAllDriver" && isVisible) {
            val getNearAllDriverModel = (superCastClass as GetNearAllDriverModel)
            val current_driver_available = getNearAllDriverModel.current_driver_available
            val drawable: Drawable = resources.getDrawable(R.drawable.man_location)
            val bitmap = (drawable as BitmapDrawable).bitmap
            // Every driver marker uses a 100 by 100 pixel scaled copy of the drawable. The cast
            // requires man_location to be a bitmap drawable.
            val smallMarker = Bitmap.createScaledBitmap(bitmap, 100, 100, false)
            // The drivers of the last answer make way for these.
            mMap.clear()
            for (element in current_driver_available) {

                mMap.addMarker(
                    MarkerOptions().position(
                        LatLng(
                            element.lat.toDouble(),
                            element.lng.toDouble()
                        )
                    )
                        .icon(BitmapDescriptorFactory.fromBitmap(smallMarker))
                )
            }
        } else if (tag == "onGoingJobList" && isVisible) {
            val onGoingJobListModel = (superCastClass as OnGoingJobListModel)
            val runningTrips = onGoingJobListModel?.running_trip_list as MutableList<OnGoingJobListModel.RunningTripListBean>
            // Only the first running trip is shown on the card.
            val runningTrip = runningTrips.get(0)
            requireView().findViewById<ConstraintLayout>(R.id.constraintLayout_last_ride)
                .visibility = View.VISIBLE
            // driver_status 0 to 4 selects the sentence shown under the driver's name; any other
            // value gives an empty text.
            var statusString = when (runningTrip.driver_status) {
                0 -> "is assigned to your trip."//-- Ride not started
                1 -> "is arriving soon to your location."//-- Ride not started
                2 -> "has arrived to your location."//-- Ride not started
                3 -> "has started your ride."//-- Ride Started
                4 -> "has ended your ride. For payment click here."//-- Ride Completed and Payment Not Done..
                else -> ""
            }
            // A trip that has already been paid hides the card, although the fields below are
            // still filled in.
            if (runningTrip.is_payment_got == 1) {
                requireView().findViewById<ConstraintLayout>(R.id.constraintLayout_last_ride)
                    .visibility = View.GONE
            }

            // Driver details are filled only when a driver name is present. The call, chat and
            // card listeners are set either way.
            if (runningTrip.driver_name != null) {
                requireView().findViewById<TextView>(R.id.textView__driver_name).text =
                    runningTrip.driver_name.capitalize()
                requireView().findViewById<TextView>(R.id.textView__driver_status).text =
                    statusString
                requireView().findViewById<TextView>(R.id.textView_rating).text =
                    runningTrip.all_over_rating
                if (!runningTrip.licence_number.isNullOrBlank()) {
                    requireView().findViewById<TextView>(R.id.textView__driver_license_label)
                        .visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.textView__driver_license)
                        .visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.textView__driver_license).text =
                        runningTrip.licence_number
                }

                if (!runningTrip.image_full_url.isNullOrBlank()) {
                    Glide.with(context!!).load(runningTrip.image_full_url)
                        .into(requireView().findViewById<CircleImageView>(R.id.driver_profile_image))

                }


            }
            requireView().findViewById<ImageView>(R.id.imageView_driver_phone_home_screen)
                .setOnClickListener {
                    callDriver(runningTrip.mobile_number)
                }
            requireView().findViewById<ImageView>(R.id.imageView_message_home_screen)
                .setOnClickListener {
                    openChat(runningTrip.id.toString())
                }
            requireView().findViewById<ConstraintLayout>(R.id.constraintLayout_last_ride)
                .setOnClickListener {
                    // Tapping the card opens the booking graph with this trip's id, through
                    // redirecttoPayment.
                    redirecttoPayment(runningTrips[0].id.toString())
                }

            // Status 4 opens payment automatically on every poll that reports it while the
            // fragment is visible.
            if (runningTrip.driver_status == 4 && runningTrips != null) {
                val runningTripListBean = runningTrips[0]
                redirecttoPayment(runningTripListBean.id.toString())
            }


        } else if (tag == "notificationCount" && isAdded) {
            val notificationCountModel = (superCastClass as NotificationCountModel)

            // The count is kept as text and applied in onPrepareOptionsMenu, which
            // invalidateOptionsMenu triggers.
            notificationCountNum = notificationCountModel?.notification_count.toString()

            activity!!.invalidateOptionsMenu()


        } else if (tag == "bannerImg" && isAdded) {
            promoModel = (superCastClass as PromoModel)
            // Rebuilding the menu re-evaluates whether the promo item should be shown.
            activity!!.invalidateOptionsMenu()



        } else if (tag == "offerList" && view != null) {
            // Rebuilds both lists. Only entries of offer_type "0" go to the slider, so types 0, 2,
            // 0 give a slider with two entries.
            model = superCastClass as OfferModal
            offerList.clear()
            tempofferList.clear()
            offerList.addAll(model.offer_list)

            var hasSliderOffer = false

            if (offerList.size > 0) {
                for (i in 0 until offerList.size) {
                    if (offerList[i].offer_type.equals("0")) {
                        tempofferList.add(offerList[i])
                        hasSliderOffer = true
                    }
                }
            }
            // Without any slider offer, the group keeps its layout visibility and the adapter is
            // not notified.
            if (hasSliderOffer) {
                requireView().findViewById<Group>(R.id.group).visibility = View.VISIBLE
                requireView().findViewById<RecyclerViewIndicator>(R.id.recyclerViewIndicator)
                    .setRecyclerView(requireView().findViewById<RecyclerView>(R.id.recyclerview))
                requireView().findViewById<RecyclerViewIndicator>(R.id.recyclerViewIndicator)
                    .forceUpdateItemCount()
                requireView().findViewById<RecyclerViewIndicator>(R.id.recyclerViewIndicator)
                    .setCurrentPosition(0)
                requireView().findViewById<RecyclerViewIndicator>(R.id.recyclerViewIndicator)
                    .setItemCount(tempofferList.size)

                (requireView().findViewById<RecyclerView>(R.id.recyclerview)).addOnScrollListener(object :
                    RecyclerView.OnScrollListener() {

                    // A new scroll listener is added on every offerList reply. When scrolling
                    // stops, the indicator moves to the first fully visible item; that position is
                    // -1 when no item is fully visible.
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)

                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            val currentVisibleItemIndex =
                                (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                            requireView().findViewById<RecyclerViewIndicator>(R.id.recyclerViewIndicator)
                                .setCurrentPosition(currentVisibleItemIndex)
                        }

                    }
                })

                sliderAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Navigates through the view's NavController to the booking graph with trip_id. Nothing
     * happens without a view.
     */
    private fun redirecttoPayment(tripId: String) {
        val bundle = Bundle()
        bundle.putString("trip_id", tripId)
        view?.let {
            Navigation.findNavController(it).navigate(R.id.nested_booking_nav_graph, bundle)
        }
    }

    /**
     * Opens chatFragment2 with trip_id through the view's NavController. Nothing happens without a
     * view.
     */
    private fun openChat(trip_id: String) {
        val bundle = Bundle()
        bundle.putString("trip_id", trip_id)
        view?.let {
            Navigation.findNavController(it).navigate(R.id.chatFragment2, bundle)
        }
    }

    private fun callDriver(driverMobileNo: String) {
        // ACTION_DIAL only opens the dialer with the number filled in. It needs no call
        // permission.
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$driverMobileNo")
        startActivity(intent)
    }

    /**
     * Stays silent for a known set of messages: user not found, blank text, no driver at the
     * pickup, and no offers. Every other message is shown as a toast, except "No Live Ride
     * Found.". The exact text "Session expired. Please login Again to Continue." also stops
     * polling, clears preferences, opens login and finishes the activity.
     */
    override fun onFailure(message: String?) {
        if (message.equals("User not found.", true)) {
            return
        }
        // For a null message, trim gives null, which is not equal to "", so null continues past
        // this check.
        if (message?.trim().equals("", true)) {
            return
        }
        if (message.equals("Driver not available at your pickup location.", true)) {
            return
        }
        if (message.equals("Offer list not found.", true)) {
            return
        }
        if (context != null) {
            if (!message.equals("No Live Ride Found.", true)) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
        }
        try {
            // This comparison is exact and case-sensitive, unlike the ignore-case checks above.
            if (message == "Session expired. Please login Again to Continue.") {
                onGoingJobRunnable?.let { onGoingJobHandler.removeCallbacks(it) }
                UtilSharedPreference(context!!).clearSharedPreference()
                startActivity(Intent(context, LoginActivity::class.java))
                activity!!.finish()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike onFailure, every exception message is shown as a toast, with no filtering.
     */
    override fun onException(message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops polling and removes the location listener. A new view registers them again through
        // onViewCreated and onResume.
        onGoingJobRunnable?.let { onGoingJobHandler.removeCallbacks(it) }
        stopUsingGPS()
    }

    /**
     * Puts content and title into the dialog's arguments and shows it on the activity's fragment
     * manager under the given tag. Nothing is shown without an activity.
     */
    private fun openDialog(
        dialog: DialogFragment,
        tag: String,
        pageContent: String, title: String
    ) {
        val supportFragmentManager: FragmentManager? = activity?.supportFragmentManager
        val bundle = Bundle()
        bundle.putString("content", pageContent)
        bundle.putString("title", title)
        dialog.arguments = bundle

        supportFragmentManager?.let { dialog.show(it, tag) }
    }

    private fun distanceCal() {
    }

}
