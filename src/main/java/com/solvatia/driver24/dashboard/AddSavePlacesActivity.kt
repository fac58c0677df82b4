/*
 * Lets the user pick a place on a map or through place search, then saves it under a name in the
 * local database. The map camera and the autocomplete field both write to one shared
 * pickupLocationModel. When the camera stops, its center is reverse geocoded into the field and
 * its coordinates are stored. When a suggestion is picked, a place lookup fills the coordinates
 * and moves the camera. The isCameraInUse flag links the two paths: any text change sets it, and
 * the next camera idle then skips reverse geocoding and clears it. Searches are restricted to
 * bounds built in onCreate from the stored city name, and saving finishes the screen with
 * RESULT_OK.
 */
package com.solvatia.driver24.dashboard

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.core.app.ActivityCompat

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.PlacesClient
import com.solvatia.driver24.R
import com.solvatia.driver24.dashboard.model.PickupLocationModel
import com.solvatia.driver24.dashboard.model.PickupLocationModelDb
import com.solvatia.driver24.dashboard.model.PickupLocationWithDistanceModel
import com.solvatia.driver24.factory.database.AppDatabase
import com.solvatia.driver24.factory.utils.UtilSharedPreference
import com.solvatia.driver24.factory.utils.Utils

import java.io.IOException
import java.util.ArrayList
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class AddSavePlacesActivity : AppCompatActivity(),
    OnMapReadyCallback,
    GoogleMap.OnMyLocationButtonClickListener,
    GoogleMap.OnMyLocationClickListener,
    GoogleMap.OnCameraIdleListener {

    /**
     * Set once by updateLocationBound in onCreate. It is the hard restriction for autocomplete
     * requests and, when not null, the limit for the camera target after a place is picked.
     */
    var bounds: LatLngBounds? = null
    private lateinit var mMap: GoogleMap
    private lateinit var placesClient: PlacesClient
    private lateinit var mapView: View
    /**
     * The place that will be saved. Its coordinates start as the string "0", so saving before any
     * camera idle or selection stores 0.0 for both.
     */
    var pickupLocationModel = PickupLocationModel("", "", "0", "0", null)
    /**
     * Set by every text change and cleared after each camera idle, so a camera stop that follows
     * typing or a selection does not overwrite the field.
     */
    private var isCameraInUse = false
    /**
     * Only matched against in onRequestPermissionsResult to recognise this screen's location
     * request.
     */
    private val MY_LOCATION_REQUEST_CODE = 95

    /**
     * Map setup is asynchronous and finishes in onMapReady. The Places client must exist before
     * any text change, because the text watcher and item listener use it.
     */
    private fun initView() {
        val mapFragment = supportFragmentManager.findFragmentById(R.id.mapView_add_place) as SupportMapFragment
        mapFragment.getMapAsync(this)
        // The fragment must be declared in the layout loaded in onCreate; otherwise the cast or
        // the !! throws. The view is kept for currentMarkerButtonReposition and for hiding the
        // keyboard.
        mapView = mapFragment.view!!

        Places.initialize(applicationContext, resources.getString(R.string.google_place_key))
        placesClient = Places.createClient(this)
    }

    private fun initListeners() {
        val autoComplete = findViewById<AppCompatAutoCompleteTextView>(R.id.autoText_add_place)
        setupPlaceTextWatcher(autoComplete)
        // this is where the selected item from list is set in pickupmodel object
        setupPlaceItemSelectListener(findViewById<AppCompatAutoCompleteTextView>(R.id.autoText_add_place))

        setupDrawableRightTouchListner(findViewById(R.id.autoText_add_place))

        // Save flow: a blank name only shows a toast. Otherwise the name and the current model
        // coordinates are written as a PickupLocationModelDb row.
        findViewById<TextView>(R.id.button_save_add_place_activity).setOnClickListener {
            Utils.hideKeyboardFrom(this, it)
            val pickupLocationName = findViewById<EditText>(R.id.editText_save_place_name).text.toString()
            if (pickupLocationName.isBlank()) {
                Toast.makeText(this, "Please add save place name.", Toast.LENGTH_SHORT).show()
            } else {
                findViewById<EditText>(R.id.editText_save_place_name).setText("")
                pickupLocationModel.palaceName = pickupLocationName
                val appDataBase = AppDatabase.getAppDataBase(this)
                GlobalScope.launch {
                    val pickupLocationModelDb = PickupLocationModelDb(pickupLocationName, pickupLocationModel.palaceLatitude.toDoubleOrNull(), pickupLocationModel.palaceLongitude.toDoubleOrNull())

                    appDataBase!!.savedDao().insert(pickupLocationModelDb)
                    // The result is set only after the insert call returns, so the caller sees
                    // RESULT_OK once the row has been written.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }




    /**
     * Each list item is taken as a PickupLocationModel, so the adapter set on this field must hold
     * that type.
     */
    private fun setupPlaceItemSelectListener(autoTextLocationPicker: AppCompatAutoCompleteTextView) {
        autoTextLocationPicker.setOnItemClickListener { parent, view, position, id ->

            val placeModel = parent.getItemAtPosition(position) as PickupLocationModel
            // The picked model replaces the shared one, so its coordinates are still "0" until
            // getLatlng's lookup succeeds.
            pickupLocationModel = placeModel
            getLatlng(pickupLocationModel, 0)
            // Moves the cursor to the start so the beginning of a long place name is visible.
            autoTextLocationPicker.setSelection(0)
            setupCompoundDrawable(autoTextLocationPicker, R.drawable.ic_action_cancel_black)
        }
    }



    /**
     * Example: the user drags the map and stops. The flag is false, so the camera center is
     * geocoded and written to the field and the model. If the user had typed or picked a
     * suggestion just before, the flag is true, this stop is ignored and the flag is reset.
     */
    override fun onCameraIdle() {
        if (!isCameraInUse) {
            val latLng = mMap.cameraPosition.target
            // Geocoding runs on a background thread; only the UI update below runs on the main
            // thread.
            val addressString = GlobalScope.async {
                getCompleteAddressString(latLng.latitude, latLng.longitude, 0)
            }
            // The setText here triggers onTextChanged, which sets the flag to true again, hence
            // the reset that follows.
            GlobalScope.launch(Dispatchers.Main) {
                val autoTextView = findViewById<AppCompatAutoCompleteTextView>(R.id.autoText_add_place)
                val sourceAddress = addressString.await()
                autoTextView.setText(sourceAddress)
                // This text came from the camera, so the next camera idle is not skipped.
                isCameraInUse = false
                pickupLocationModel.palaceLatitude = latLng.latitude.toString()
                pickupLocationModel.palaceLongitude = latLng.longitude.toString()
            }
        }
        // Runs on every call, so at most one camera idle is skipped per text change.
        isCameraInUse = false
    }


    override fun onMyLocationButtonClick(): Boolean {
        // Return false so that we don't consume the event and the default behavior still occurs
        // (the camera animates to the user's current position).
        return false
    }

    override fun onMyLocationClick(location: Location) {
    }


    /**
     * Called once the map from initView is ready; everything that touches mMap depends on this
     * having run first.
     */
    override fun onMapReady(map: GoogleMap) {
        mMap = map
        defaultMapInit()
        currentMarkerButtonReposition()
    }

    /**
     * Listeners are attached whether or not permission is held. Without either location
     * permission, a request is made and the camera is not moved. When permission is granted later,
     * this method runs again from onRequestPermissionsResult.
     */
    private fun defaultMapInit() {
        mMap.uiSettings.isMyLocationButtonEnabled = true
        mMap.uiSettings.isMapToolbarEnabled = false

        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ),
                    MY_LOCATION_REQUEST_CODE
                )
            }
        } else {
            // Missing extras default to 0.0, so the camera would center on latitude 0, longitude 0
            // at zoom 16.
            val lng = intent.getDoubleExtra("lng", 0.0)
            val lat = intent.getDoubleExtra("lat", 0.0)
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), 16f))
            // Now that we have the permission, we can enable the
            // my-location-layer and the button will appear automatically
            mMap.isMyLocationEnabled = true
        }

        mMap.setOnMyLocationButtonClickListener(this)
        mMap.setOnMyLocationClickListener(this)
        mMap.setOnCameraIdleListener(this)
    }


    /**
     * Moves a view inside the map fragment: it finds the view whose id is 1, looks in its parent
     * for the view whose id is 2, and re-aligns that view to the parent's bottom with 30 pixel
     * right and bottom margins. The change is skipped if the first view is not found.
     */
    private fun currentMarkerButtonReposition() {
        if (mapView != null &&
            mapView.findViewById<View?>(Integer.parseInt("1")) != null
        ) {
            // Get the button view
            val locationButton =
                (mapView.findViewById<View>(Integer.parseInt("1")).parent as View).findViewById<View>(
                    Integer.parseInt("2")
                )
            // and next place it, on bottom right (as Google Maps app)
            val layoutParams = locationButton.layoutParams as RelativeLayout.LayoutParams
            // position on right bottom
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
            layoutParams.setMargins(0, 0, 30, 30)
        }
    }

    /**
     * Treats a tap on the right-hand compound drawable as a clear action. The listener returns
     * false, so normal touch handling (cursor, dropdown) still happens.
     */
    private fun setupDrawableRightTouchListner(autoText: AppCompatAutoCompleteTextView) {
        autoText.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event!!.action == MotionEvent.ACTION_UP) {
                    // compoundDrawables[2] is the right drawable. The tap counts when its raw x is
                    // within that drawable's width of the field's right edge.
                    if (event.rawX >= autoText.getRight() - autoText.compoundDrawables[2].bounds.width()) {
                        autoText.setText("")
                    }
                }
                return false
            }
        })
    }

    /**
     * The left icon depends on whether the hint is exactly "Pickup from"; the right icon is the
     * one passed in (cancel or search).
     */
    private fun setupCompoundDrawable(autoTextPlaces: AppCompatAutoCompleteTextView, ic: Int) {
        if (autoTextPlaces.hint.toString().equals("Pickup from")) {
            autoTextPlaces.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_info_placeholder,
                0,
                ic,
                0
            )
        } else {
            autoTextPlaces.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.destination_drawable,
                0,
                ic,
                0
            )
        }
    }

    /**
     * Fetches ID, name, coordinates and viewport for the model's place id, then writes them into
     * that same model object, which is normally the shared pickupLocationModel. If the lookup
     * fails, the coordinates stay "0".
     */
    fun getLatlng(placeModel: PickupLocationModel, selectedButtonId: Int) {

        val placeId = placeModel.id
        // Specify the fields to return.
        val placeFields = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.VIEWPORT)
        // Construct a request object, passing the place ID and fields array.
        val request = FetchPlaceRequest.builder(placeId, placeFields)
            .build()
        placesClient.fetchPlace(request)
            .addOnSuccessListener { response: FetchPlaceResponse ->
                val place = response.place
                placeModel.palaceLatitude = place.latLng!!.latitude.toString()
                placeModel.palaceLongitude = place.latLng!!.longitude.toString()
                placeModel.viewPort = place.viewport

                Utils.hideKeyboardFrom(this, mapView)
                // The camera target is clamped to the city bounds before moving. The resulting
                // camera idle is skipped, because the selection already set isCameraInUse.
                if (bounds != null) mMap.setLatLngBoundsForCameraTarget(bounds)
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(place.latLng, 16f))
            }.addOnFailureListener { exception: Exception ->
            }

    }


    /**
     * Asks the geocoder for resNo + 1 results and uses the one at index resNo. For example, resNo
     * 0 requests one result and uses the first. Its address lines are joined with newlines, with
     * no trailing newline after the last. A null list returns an empty string. An empty list makes
     * addresses[resNo] throw, and the catch then returns the No_Address_Found text, as it does for
     * geocoder errors.
     */
    fun getCompleteAddressString(LATITUDE: Double, LONGITUDE: Double, resNo: Int): String {
        var strAdd = ""
        val geocoder = Geocoder(this, Locale.getDefault())
        try {
            val addresses: List<Address>? = geocoder.getFromLocation(LATITUDE, LONGITUDE, resNo + 1)
            if (addresses != null) {
                val returnedAddress: Address = addresses[resNo]
                val strReturnedAddress = StringBuilder("")
                for (i in 0..returnedAddress.maxAddressLineIndex) {

                    if (i == returnedAddress.maxAddressLineIndex) {
                        strReturnedAddress.append(returnedAddress.getAddressLine(i))
                    } else {
                        strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n")
                    }
                }
                strAdd = strReturnedAddress.toString()
            } else {
                Log.w("Current loction address", "No Address returned!")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.w("Current loction address", "Canont get Address!")
            strAdd = this.resources.getString(R.string.No_Address_Found)
        }
        return strAdd
    }


    /**
     * Each call makes a fresh session token and a request limited to bounds and to the country
     * code from getCountryCode. It must run only after onCreate has set bounds, or bounds!!
     * throws.
     */
    private fun getSearchPalaces(query: String, placeAutoCompleteTextView: AutoCompleteTextView) {
        // Create a new token for the autocomplete session. Pass this to FindAutocompletePredictionsRequest,
        val token = AutocompleteSessionToken.newInstance()

        // Create a RectangularBounds object.
        // Use the builder to create a FindAutocompletePredictionsRequest.
        val request =
            FindAutocompletePredictionsRequest.builder() // Call either setLocationBias() OR setLocationRestriction().
                .setLocationRestriction(
                    RectangularBounds.newInstance(
                        bounds!!
                    )
                )
                .setCountry(getCountryCode())
                .setSessionToken(token)
                .setQuery(query)
                .build()

        placesClient.findAutocompletePredictions(request)
            .addOnSuccessListener { response: FindAutocompletePredictionsResponse ->
                val lng = intent.getDoubleExtra("lng", 0.0)
                val lat = intent.getDoubleExtra("lat", 0.0)
                val currentLatLng = LatLng(lat, lng)
                val calculatePicklocationsList = ArrayList<PickupLocationWithDistanceModel>()
                val predictionSize = response.autocompletePredictions.size
                val placeNameList: MutableList<PickupLocationModel> = ArrayList()
                for (prediction in response.autocompletePredictions) {
                    // Each prediction starts with "0" coordinates, and its label is the primary
                    // text, then " ,", then the secondary text.
                    val pickupLocationModel = PickupLocationModel(prediction.placeId, prediction.getPrimaryText(null)
                        .toString() + " ," + prediction.getSecondaryText(null)
                        .toString(),
                        "0",
                        "0", null)
                    // The same two lists, the text field and the total prediction count go to
                    // every call for this response.
                    Utils.getLatlngOfAddress(this, pickupLocationModel, placeNameList,
                        currentLatLng, calculatePicklocationsList, predictionSize, placeAutoCompleteTextView, placesClient)
                }
            }.addOnFailureListener { exception: Exception ->
            }
    }


    /**
     * Any granted entry is enough, so coarse-only permission also restarts the map setup.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Once granted, the map starts as it does when the permission was there already.
        if (requestCode == MY_LOCATION_REQUEST_CODE && grantResults.any { it == PackageManager.PERMISSION_GRANTED }) {
            defaultMapInit()
        }
    }

    /**
     * Runs on the calling thread and does blocking geocoder work. getSearchPalaces calls it for
     * every search request it builds.
     */
    fun getCountryCode(): String {

        val locationManager =
            applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        val geoCoder = Geocoder(applicationContext)

        var countryCode = ""

        // The first provider whose last known location geocodes to at least one address sets the
        // code. If none does, an empty string is returned. Without a location permission no
        // provider is read; of the geocoder's errors only IOException is caught.
        for (provider in locationManager!!.allProviders) {
            val location = try { locationManager.getLastKnownLocation(provider) } catch (e: SecurityException) { null }
            if (location != null) {
                try {
                    val listOfAddresses = geoCoder.getFromLocation(
                        location.latitude,
                        location.longitude, 1)

                    if (listOfAddresses != null && listOfAddresses.size > 0) {
                        countryCode = listOfAddresses[0].countryCode
                        break
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        return countryCode
    }

    /**
     * Drives search from typing. Only an edit that changes the length by exactly one starts a
     * search. For example, typing "a" after "Kot" has before 0 and count 1, so "Kota" is searched.
     * Pasting three characters gives a difference of 3, so no search runs.
     */
    fun setupPlaceTextWatcher(autoTextPlaces: AppCompatAutoCompleteTextView) {
        autoTextPlaces.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Set before any early return, so selections and programmatic text also cause the
                // next camera idle to be skipped.
                isCameraInUse = true
                // Text placed by choosing a dropdown item does not start a new search.
                if (autoTextPlaces.isPerformingCompletion && s.toString().length > 0) {
                    return
                }
                if (Math.abs(count - before) == 1) {
                    getSearchPalaces(s.toString(), autoTextPlaces)
                }
                // Any non-empty text shows the cancel icon. Empty text closes the dropdown and
                // shows the search icon instead.
                setupCompoundDrawable(autoTextPlaces, R.drawable.ic_action_cancel_black)
                if (s.toString().length == 0) {
                    autoTextPlaces.dismissDropDown()
                    setupCompoundDrawable(autoTextPlaces, R.drawable.ic_action_search)
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // do nothing
            }

        })
    }

    /**
     * Order matters: the layout must exist before initView finds the fragment and fields. The
     * bounds used by searches are set last, before any user input can reach getSearchPalaces.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_save_places)
        initView()
        initListeners()
        // !! throws if no city name is stored, so this screen needs "city_name" saved beforehand.
        val city = UtilSharedPreference(this).getValueString("city_name")!!
        updateLocationBound(city)
    }

    /**
     * Picks a center point and one distance from the city name; the same distance is passed for
     * both axes to Utils.boundsWithCenterAndLatLngDistance.
     */
    private fun updateLocationBound(city: String) {
        val viewPortBias: LatLng
        val distance: Int
        // Kota and the Delhi group compare ignoring case. The contains("Delhi") test already
        // covers names such as "New Delhi". The `or` operator evaluates every comparison.
        if (city.equals("Kota", true)) {
            viewPortBias = LatLng(25.21380, 75.86480)
            distance = 30000
        } else if (city.equals("Delhi", true)
            or (city.contains("Delhi", true))
            or city.equals("Central Delhi", true)
            or city.equals("New Delhi", true)
            or city.equals("Ghaziabad", true)
            or city.equals("Faridabad", true)
            or city.equals("Gurugram", true)
            or city.equals("Gurgaon", true)
            or city.equals("Noida", true)
            or city.equals("Meerut", true)
            or city.equals("Bulandshahr", true)
            or city.equals("Karnal", true)
            or city.equals("Alwar", true)
            or city.equals("Panipat", true)
        ) {
            // The whole Delhi group shares one center point and twice the distance used elsewhere
            // (60000 instead of 30000).
            viewPortBias = LatLng(28.61390, 77.20900)
            distance = 60000
        } else if (city.equals("Surat")) {
            // Surat and Ahmedabad compare case-sensitively, so "surat" falls through to the
            // default point below.
            viewPortBias = LatLng(21.17020, 72.83110)
            distance = 30000
        } else if (city.equals("Ahmedabad")) {
            viewPortBias = LatLng(23.02250, 72.57140)
            distance = 30000
        } else {
            // Any city not matched above, including an empty name, gets this point with distance
            // 30000.
            viewPortBias = LatLng(26.91240, 75.78730)
            distance = 30000
        }
        bounds = Utils.boundsWithCenterAndLatLngDistance(viewPortBias, distance, distance)
    }
}
