/*
 * Shows a rider's live trip: a map with pickup, drop and driver markers, the driver's details and
 * status, a ride stopwatch, and buttons to chat, view documents, call, share, track and cancel. A
 * trip id comes from the arguments or from the first running trip the server reports. Once the id
 * is known, a 5 s timer polls the driver's position. After a driver is first assigned, a Firebase
 * listener on that driver's node also moves the marker. Server replies arrive through the
 * ApiResponseListner callbacks and are sorted by tag in onSuccess. The map arrives asynchronously,
 * so a trip detail that comes first is held until onMapReady.
 */
package com.solvatia.driver24.dashboard.BookingRelated

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation

import com.bumptech.glide.Glide
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.solvatia.driver24.R
import com.solvatia.driver24.autheroisation.login.LoginActivity
import com.solvatia.driver24.dashboard.BookingRelated.apiService.CancelTripApiService
import com.solvatia.driver24.dashboard.BookingRelated.apiService.DriverTrackingApiService
import com.solvatia.driver24.dashboard.BookingRelated.model.DriverLocation
import com.solvatia.driver24.dashboard.BookingRelated.model.DriverTrackingModel
import com.solvatia.driver24.dashboard.BookingRelated.model.GetFirebaseLocationModal
import com.solvatia.driver24.dashboard.DashboardHost
import com.solvatia.driver24.dashboard.MyAccountRelated.Trips.TripDetailModel
import com.solvatia.driver24.dashboard.MyAccountRelated.Trips.apiService.TripDetailApiService
import com.solvatia.driver24.dashboard.apiService.OnGoingJobApiService
import com.solvatia.driver24.dashboard.model.OnGoingJobListModel
import com.solvatia.driver24.factory.location.DirectionHelperClass
import com.solvatia.driver24.factory.location.DirectionsJSONParser
import com.solvatia.driver24.factory.networking.ApiResponseListner
import com.solvatia.driver24.factory.utils.UtilSharedPreference

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Calendar
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/**
 * Holds the map, the trip's points and ids, and the three markers. Two timer threads, the API
 * callbacks, the Firebase listener and the click handlers all read and write these fields.
 */
class DriverBookedFragment : Fragment(), OnMapReadyCallback, ApiResponseListner {

    /**
     * Set only in onMapReady. Code that can run earlier checks ::map.isInitialized before touching
     * it.
     */
    private lateinit var map : GoogleMap
    /**
     * Starts at (0,0), and the track button treats a zero latitude or longitude as unknown. Until
     * initView sets the real pickup and drop points, tracking only shows the "not found yet"
     * toast.
     */
    private var pickupLatlng : LatLng? = LatLng(0.0,0.0)
    private var droplatlng : LatLng? = LatLng(0.0,0.0)
    /**
     * Empty means no trip is known yet. Both onViewCreated and the 5 s timer use that to choose
     * between the running-trip lookup and driver tracking.
     */
    private var tripId : String = ""
    /**
     * Filled from the trip detail's share_link. Until that reply arrives, sharing sends an empty
     * text.
     */
    private var shareLink : String = ""
    /**
     * Epoch seconds parsed from the server's trip_started_time. It becomes null when parsing
     * fails, and the stopwatch runs only for a non-null, non-zero value.
     */
    private var tripStartedTime : Long? = 0L
    /**
     * Stays blank until the first tracking reply that names a driver. That first assignment is
     * what registers the Firebase listener.
     */
    private var driverId : String = ""
    private var driverMobileNo : String = ""
    private var driverProfileUrl : String = ""

    /**
     * Each marker is created once and then moved or reused. The pickup and destination markers
     * stay null until initView runs.
     */
    private var driverMarker : Marker? = null
    private var destinationMarker : Marker? = null
    private var pickupMarker : Marker? = null

    /**
     * The latest driver position from either the API poll or Firebase. The track button uses it as
     * the start point of the route.
     */
    var driverLatLng : LatLng? = null

    /** A trip detail that came before the map, shown once the map is ready. */
    private var tripDetailBeforeMap: TripDetailModel? = null

    /**
     * Replays a held trip detail only if the view still exists, then drops it so it can't be
     * applied twice.
     */
    override fun onMapReady(map: GoogleMap) {
        this.map = map
        tripDetailBeforeMap?.let { if (view != null) initView(it) }
        tripDetailBeforeMap = null
    }

    /**
     * Sets the toolbar title and reads the trip id before inflating. A "trip_id" key that is
     * present with a null value makes the `!!` throw.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (activity as DashboardHost).setToolbar(false,"LIVE RIDE")
        arguments?.let {
            if (it.containsKey("trip_id")) {
                tripId = it.getString("trip_id")!!
            }
        }
        return inflater.inflate(R.layout.fragment_driver_booked, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The map comes back later through onMapReady, so nothing below can assume that map is
        // set.
        val mapFragment = childFragmentManager.findFragmentById(R.id.map_booked) as SupportMapFragment
        mapFragment.getMapAsync(this)

        // With a known trip the detail is fetched at once. Without one, the running-trip lookup
        // runs here on the main thread, where it may show its progress dialog.
        if (!tripId.isBlank()) {
            fetchTripDetail()
        } else {
            checkingOnGoingJob()
        }

        // Polls every 5 s, starting at once. It follows the driver while a trip id is known, and
        // otherwise looks for a running trip. The first tick that finds the fragment removed or
        // its view gone cancels the timer for good; polling only restarts when the view is
        // recreated. (The first tick can come while the view is still being shown, so it must not
        // count as gone.)
        val timer = Timer()
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                if (isAdded && view != null) {
                    if (!tripId.isBlank()) {
                        driverTracking()
                    } else {
                        checkingOnGoingJob()
                    }
                } else {
                    timer.cancel()
                }
            }
        }, 0, 5000) // Call the callback every 5 seconds

        // Timer for trip started time
        val rideTimer = Timer()
        // Refreshes the ride stopwatch every second once a start time is known, and cancels itself
        // under the same rule.
        rideTimer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                if (isAdded && view != null) {
                    // The time only becomes non-null and non-zero once a tracking reply carries
                    // trip_started_time, so before that this tick does nothing.
                    if (tripStartedTime != null) {
                        if (tripStartedTime!! != 0L) {
                            setRideStopWatchTime(tripStartedTime!!)
                        }
                    }
                } else {
                    rideTimer.cancel()
                }
            }
        }, 0, 1000) // Call the callback every second

        // Runs after both timers start; it needs requireView(), which is valid here because
        // onViewCreated has a view.
        initListener()
    }

    /**
     * Runs from onViewCreated and from the 5 s timer thread. isVisible stops requests while the
     * fragment is hidden, and the reply is handled under the tag "onGoingJobList".
     */
    private fun checkingOnGoingJob() {
        if (isVisible) {
            // Calling on going list api
            val apiService = OnGoingJobApiService(context)
            val preference = UtilSharedPreference(context!!)
            val key = preference.getValueString("session_key")
            val userId = preference.getValueString("userid")
            // Without a session key no request is sent, and the timer tries again on its next
            // tick. Only the first lookup, on the main thread, shows the progress dialog: the
            // timer's thread can't build one.
            if (key != null) apiService.Connect(key, userId, "", Looper.myLooper() == Looper.getMainLooper(), this)
        }
    }

    private fun initListener() {
        // Opens chat for the current trip id. If the trip id is still empty, the chat screen
        // receives an empty string.
        requireView().findViewById<ImageView>(R.id.imageView_message_driver_detail).setOnClickListener {
            val bundle = bundleOf("trip_id" to tripId)
            view?.let { it1 -> Navigation.findNavController(it1).navigate(R.id.action_driverBookedFragment_to_chatFragment,bundle) }
        }

        // The documents icon is made visible only once tracking names a driver, so driverId is
        // normally set by the time this runs.
        requireView().findViewById<ImageView>(R.id.imageView_document_driver_detail).setOnClickListener {
            val bundle = bundleOf("driverId" to driverId)
            view?.let { it1 -> Navigation.findNavController(it1).navigate(R.id.action_driverBookedFragment_to_driverDocumentFragment,bundle) }
        }

        requireView().findViewById<TextView>(R.id.button_share_trip_detail).setOnClickListener {
            onClickOnMore()
        }
        requireView().findViewById<ImageView>(R.id.imageView_phone_driver_booked_detail).setOnClickListener {
            callDriver()
        }
        requireView().findViewById<Button>(R.id.button_cancel_trip).setOnClickListener {
            // Open Alert dialog
            openCancelTripDialog()
        }

    }
    /**
     * Only YES sends the cancellation. Both buttons close the dialog.
     */
    private fun openCancelTripDialog() {
        // Throws if the fragment is detached when the button is tapped.
        val builder: AlertDialog.Builder = AlertDialog.Builder(context!!)
        builder.setTitle("Cancel Trip!!")
        builder.setMessage("In Last 15 min from pickup time you will charges for cancel trip otherwise not.\nAre you sure, you want to cancel the trip?")
        builder.setPositiveButton("YES",
            DialogInterface.OnClickListener { dialog, which ->
                cancelTrip()
            })
        builder.setNegativeButton("No",
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
            })
        val alert: AlertDialog = builder.create()
        alert.show()
    }
    /**
     * Sends the cancel request for tripId with the stored session. The reply returns through this
     * fragment's callbacks, and onSuccess closes the screen on the "userCancelTrip" tag.
     */
    private fun cancelTrip() {
        // Cancel Trip
        val apiService = CancelTripApiService(context)
        val preference = UtilSharedPreference(context!!)
        val key = preference.getValueString("session_key")
        val userId = preference.getValueString("userid")
        apiService.Connect(key, userId, tripId, this)
    }

    /**
     * Called on the 5 s timer thread once a trip id is known. Unlike the running-trip lookup, it
     * sends even when the session key is null.
     */
    private fun driverTracking() {
        if (isVisible) {
            val apiService = DriverTrackingApiService(context)
            val preference = UtilSharedPreference(context!!)
            val key = preference.getValueString("session_key")
            val userId = preference.getValueString("userid")
            apiService.Connect(key, userId, tripId, this)
        }
    }
    /**
     * Passes the trip id, the driver name as currently shown, and the profile URL to the payment
     * screen. The URL stays empty if the trip detail had no image.
     */
    private fun openPaymentScreen() {
        val bundle = bundleOf("trip_id" to tripId,"driver_name" to requireView().findViewById<TextView>(R.id.textView_driver_name_driver_detail).text.toString(),"driver_profile" to driverProfileUrl)
        view?.let { it1 -> Navigation.findNavController(it1).navigate(R.id.action_driverBookedFragment_to_paymentFragment2,bundle) }
    }
    /**
     * ACTION_DIAL only fills in the dialer, so no call permission is needed. With an empty number
     * the dialer opens blank.
     */
    private fun callDriver() {
        val dialer = Intent(Intent.ACTION_DIAL)
        dialer.setData(Uri.parse("tel:$driverMobileNo"))
        startActivity(dialer)

    }
    /**
     * Switches the card from the route view to the arrival panel. It is called on every status
     * update and calling it again changes nothing.
     */
    private fun afterDriverAssignView() {
        // Remove Destination View
        requireView().findViewById<ImageView>(R.id.imageView_connection_btw_pick_to_destination2).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.textView_drop_location).visibility = View.GONE
        requireView().findViewById<View>(R.id.include_arrival_driver_detail).visibility = View.VISIBLE
    }
    /**
     * Called once per trip detail, and only when the map exists. It stores the pickup and drop
     * points that routing and tracking rely on, centres the camera on pickup at zoom 13, and adds
     * new pickup (azure) and drop (red) markers.
     */
    private fun initView(tripDetailModel: TripDetailModel) {
        val trip_details = tripDetailModel.trip_details
        val pickup_location = trip_details.pickup_location
        val pickup_lat = trip_details.pickup_lat.toDouble()
        val pickup_lng = trip_details.pickup_lng.toDouble()
        pickupLatlng = LatLng(pickup_lat, pickup_lng)
        val destination_location = trip_details.destination_location
        val destination_lat = trip_details.destination_lat.toDouble()
        val destination_lng = trip_details.destination_lng.toDouble()
        droplatlng = LatLng(destination_lat,destination_lng)
        map.animateCamera( CameraUpdateFactory.newLatLngZoom(pickupLatlng, 13.0f) )
        pickupMarker = map.addMarker(MarkerOptions().position(pickupLatlng!!).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)))
        destinationMarker = map.addMarker(MarkerOptions().position(droplatlng!!).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)))

        requireView().findViewById<TextView>(R.id.textView_pick_location).text = pickup_location
        requireView().findViewById<TextView>(R.id.textView_drop_location).text = destination_location
        requireView().findViewById<TextView>(R.id.textView_driver_name_driver_detail).text = trip_details.driver_name

        requireView().findViewById<TextView>(R.id.textView_service_id_driver_detail).text = trip_details.id.toString()
        val image_full_url = trip_details.image_full_url
        // A blank image URL leaves both the placeholder image and driverProfileUrl unchanged, so
        // the payment screen gets an empty profile.
        if (image_full_url.isNotBlank()) {
            driverProfileUrl = trip_details.image_full_url
            Glide.with(context!!).load(trip_details.image_full_url).into(requireView().findViewById<CircleImageView>(R.id.imageView_profile_driver_detail))
        }
        val all_over_rating = trip_details.all_over_rating
        // A blank rating is shown as "1".
        if (all_over_rating.isNotBlank()) {
            requireView().findViewById<TextView>(R.id.textView_rating_driver_detail).text = all_over_rating
        } else {
            requireView().findViewById<TextView>(R.id.textView_rating_driver_detail).text = "1"
        }

        // The cancel button is shown only for a can_cancel_trip of "1", compared ignoring case.
        // Any other value hides it.
        if (trip_details.can_cancel_trip.equals("1",true)) {
            requireView().findViewById<Button>(R.id.button_cancel_trip).visibility = View.VISIBLE
        } else {
            requireView().findViewById<Button>(R.id.button_cancel_trip).visibility = View.GONE
        }

    }

     /**
      * Opens the system share chooser with the trip's share link as plain text.
      */
     fun onClickOnMore() {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_TEXT,shareLink)
        intent.type = "text/plain"
        startActivity(Intent.createChooser(intent,"Share Link Using..."))
    }

    /**
     * Replies are dropped entirely while the fragment isn't visible. A reply that is lost this way
     * is not retried, except for those the 5 s timer requests again.
     */
    override fun onSuccess(tag: String?, superCastClass: Any?) {
        if (isVisible) {
            if (tag == "tripDetail") {
                val tripDetailModel = superCastClass as TripDetailModel
                shareLink = tripDetailModel.share_link
                // Before the map is ready, the detail waits for it; the driver's position waits
                // for the next poll.
                if (::map.isInitialized) initView(tripDetailModel) else tripDetailBeforeMap = tripDetailModel
            } else if (tag == "driverCurrentLocation") {
                // Tracking replies that arrive before the map are skipped. The next poll, 5 s
                // later, tries again.
                val driverTrackingModel = superCastClass as DriverTrackingModel
                if (::map.isInitialized) fetchingDriverInformation(driverTrackingModel.driver_location)
            } else if (tag == "onGoingJobList") {
                if (isVisible) {
                    // The card stays hidden until the first running-trip reply arrives, whether or
                    // not that reply holds a trip.
                    requireView().findViewById<ConstraintLayout>(R.id.constraint_driver_booked).visibility = View.VISIBLE
                    val onGoingJobListModel = superCastClass as OnGoingJobListModel
                    val list = onGoingJobListModel.running_trip_list
                    // Only the first running trip is taken. Once tripId is set, later timer ticks
                    // switch from this lookup to driver tracking, so the lookup stops.
                    if (!list.isNullOrEmpty()) {
                        tripId = list[0].id.toString()
                        fetchTripDetail()
                    }
                }
            } else if (tag == "userCancelTrip") {
                // A successful cancel leaves this screen by simulating Back.
                if (isVisible && activity != null) {
                    activity!!.onBackPressed()
                }
            }
        }
    }

    /**
     * Handles one tracking reply. It places or moves the driver marker, maps driver_status to
     * toolbar and card text, rebinds the track button, and, once a driver is named, shows the info
     * window, draws a route and fills distance and time. currentTripStatus is 1 only for status
     * "3" and decides whether routes lead to the drop point or the pickup.
     */
    private fun fetchingDriverInformation(driverLocation: DriverLocation) {
        var currentTripStatus = 0
        // Update driver lat lng here
         driverLatLng = LatLng(driverLocation.lat.toDouble(), driverLocation.lng.toDouble())
        // The first fix creates the marker. Later fixes glide it there over 3 s through
        // animateMarkerTo.
        if (driverMarker != null) {
            animateMarkerTo(driverLocation.lat.toDouble(), driverLocation.lng.toDouble())
        } else {
            val drawable = resources.getDrawable(R.drawable.ic_action_person_marker) as BitmapDrawable
            // The person icon is scaled to 100×100 px before use as the marker bitmap.
            val resizedBitmap = Bitmap.createScaledBitmap(drawable.bitmap, 100, 100, false)
            driverMarker = map.addMarker(MarkerOptions().position(driverLatLng!!).icon(BitmapDescriptorFactory.fromBitmap(resizedBitmap)))
            driverMarker!!.setTag("driver")
        }


        val driver_status = driverLocation.driver_status
        // Status codes: "0" assigned, "1" arriving, "2" arrived, "3" ride started, "4" ride ended,
        // which opens payment. Any other value leaves the texts as they are.
        if (driver_status == "0") {
            (activity as DashboardHost).setToolbar(false,"Live Ride")
            requireView().findViewById<TextView>(R.id.textView_driver_status).text = "is assigned to your trip."
            requireView().findViewById<TextView>(R.id.button_track_driver).visibility = View.GONE
        } else if (driver_status == "1") {
            requireView().findViewById<TextView>(R.id.button_track_driver).visibility = View.VISIBLE
            (activity as DashboardHost).setToolbar(false,"DRIVER ARRIVING")
            requireView().findViewById<TextView>(R.id.textView_driver_status).text = "is arriving soon to your location."
        } else if (driver_status == "2") {
            (activity as DashboardHost).setToolbar(false,"DRIVER ARRIVED")
            afterDriverAssignView()
            requireView().findViewById<TextView>(R.id.button_track_driver).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.textView_driver_status).text = "has arrived to your location."
        } else if (driver_status == "3") {
            currentTripStatus = 1
            (activity as DashboardHost).setToolbar(false,"RIDE START")
            requireView().findViewById<TextView>(R.id.button_track_driver).visibility = View.VISIBLE
// Remove Destination View
            afterDriverAssignView()
            requireView().findViewById<TextView>(R.id.textView_driver_status).text = "has started your ride."
        } else if (driver_status == "4") {
            requireView().findViewById<TextView>(R.id.textView_driver_status).text = "has ended your ride."
            requireView().findViewById<TextView>(R.id.button_track_driver).visibility = View.GONE
            // This runs on every tracking reply that still carries status "4".
            openPaymentScreen()
        }
        // The listener is replaced on every reply. Each one captures that reply's
        // currentTripStatus, so a tap always routes by the latest known status.
        if (requireView().findViewById<TextView>(R.id.button_track_driver) != null) {
            try {
                requireView().findViewById<TextView>(R.id.button_track_driver).setOnClickListener {
                    // A zero latitude or longitude in any of the three points counts as not known
                    // yet.
                    if (driverLatLng != null && driverLatLng!!.latitude != 0.0 && driverLatLng!!.longitude != 0.0 && droplatlng != null && droplatlng!!.latitude != 0.0 && droplatlng!!.longitude != 0.0 && pickupLatlng != null && pickupLatlng!!.latitude != 0.0 && pickupLatlng!!.longitude != 0.0) {
                        var destinationLatLng : LatLng? = null
                        if (currentTripStatus == 1) {
                            destinationLatLng = droplatlng
                        } else {
                            destinationLatLng = pickupLatlng
                        }
                        // Opens a Google Maps directions link from the driver to the target. For
                        // example, a driver at 12.9,77.6 with status "3" and drop at 13.0,77.7
                        // gives saddr=12.9,77.6&daddr=13.0,77.7.
                        val uri = Uri.parse("http://maps.google.com/maps?saddr=" + driverLatLng!!.latitude + "," + driverLatLng!!.longitude + "&daddr=" + destinationLatLng!!.latitude + "," + destinationLatLng.longitude)
                        val mapIntent = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(mapIntent)
                    } else {
                        Toast.makeText(context,"Driver location not found yet. Please wait",Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e : Exception) {
                e.printStackTrace()
            }
        }

        // "Not Assign Yet" in driver_name means no driver has been assigned. In that case none of
        // the driver panel, route or timing below is updated.
        if (driverLocation.driver_name != "Not Assign Yet") {
            // Checked before driverId is overwritten, so the Firebase listener is added once for
            // each fragment instance.
            val firstAssigned = driverId.isBlank()
            driverId = driverLocation.driver_id.toString()
            // From then on the driver's own app's live position in Firebase moves the marker too.
            if (firstAssigned) updateLocation()
            driverMobileNo = driverLocation.mobile_number
            // Show Document Button
            requireView().findViewById<ImageView>(R.id.imageView_document_driver_detail).visibility = View.VISIBLE
            val rating = driverLocation.all_over_rating
            val experience = driverLocation.experience
            val driverName = driverLocation.driver_name
            // A new adapter carries the latest name, rating and experience. The adapter applies to
            // every marker on the map, and the info window is opened on the driver marker.
            map.setInfoWindowAdapter(DriverInfoWindowAdapter(this,driverName,rating,experience))
            driverMarker!!.showInfoWindow()

            try {
                // After status "3" the route runs from the driver to the drop marker. Before that
                // it runs from the driver to the pickup marker. If initView hasn't run, the target
                // marker is null, the `!!` throws, and the catch leaves the map without a route.
                if (currentTripStatus == 1) {
                    // Add New PolyLine
                    try {
                        val directionHelperClass: DirectionHelperClass =
                            DirectionHelperClass(map, Color.BLACK)
                        val origin: LatLng = driverMarker!!.position
                        val dest: LatLng = destinationMarker!!.position
                        directionHelperClass.makePolyLine(origin, dest,getString(R.string.google_direction_api_key))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // Add New PolyLine
                    try {
                        val directionHelperClass: DirectionHelperClass =
                            DirectionHelperClass(map, Color.BLACK)
                        val origin: LatLng = driverMarker!!.position
                        val dest: LatLng = pickupMarker!!.position
                        directionHelperClass.makePolyLine(origin, dest,getString(R.string.google_direction_api_key))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e : Exception) {
                e.printStackTrace()
            }

            // Shows whatever DirectionsJSONParser.distance holds at this moment. That value is
            // shared state owned by the directions code.
            requireView().findViewById<TextView>(R.id.textView_distance_left_driver_detail).text = DirectionsJSONParser.distance

            // Before the ride starts, the box shows the estimated time. Once a start time exists,
            // the stopwatch timer writes elapsed time into this same view each second.
            if (driverLocation.trip_started_time.isBlank()) {
                requireView().findViewById<TextView>(R.id.textView_time_left_driver_detail).text = "Time : ${DirectionsJSONParser.estimatedTime}"
            } else {
                tripStartedTime = driverLocation.trip_started_time.toLongOrNull()
            }
            afterDriverAssignView()
        }
    }

    /**
     * Firebase counterpart of fetchingDriverInformation. It moves the marker at once without
     * animating, skips status handling when the status is null or blank, and doesn't touch the
     * info window, stopwatch or ETA. The whole body is in a try, so unparsable coordinates or a
     * missing view are only logged.
     */
    private fun fetchingDriverInformationFirebase(lat: String, lng: String, driver_status : String?) {
        try {
            var currentTripStatus = 0
            // Update driver lat lng here
            driverLatLng = LatLng(lat.toDouble(), lng.toDouble())

            if (driverMarker != null) {
                driverMarker!!.setPosition(driverLatLng)
            } else {
                val drawable = resources.getDrawable(R.drawable.ic_action_person_marker) as BitmapDrawable
                val resizedBitmap = Bitmap.createScaledBitmap(drawable.bitmap, 100, 100, false)
                driverMarker = map.addMarker(MarkerOptions().position(driverLatLng!!).icon(BitmapDescriptorFactory.fromBitmap(resizedBitmap)))
                driverMarker!!.setTag("driver")
            }


            if (driver_status != null) {
                if (driver_status.isNotBlank()) {
                    if (driver_status == "0") {
                        (activity as DashboardHost).setToolbar(false, "Live Ride")
                        requireView().findViewById<TextView>(R.id.textView_driver_status).text =
                            "is assigned to your trip."
                        requireView().findViewById<TextView>(R.id.button_track_driver).visibility =
                            View.GONE
                    } else if (driver_status == "1") {
                        requireView().findViewById<TextView>(R.id.button_track_driver).visibility =
                            View.VISIBLE
                        (activity as DashboardHost).setToolbar(false,
                            "DRIVER ARRIVING")
                        requireView().findViewById<TextView>(R.id.textView_driver_status).text =
                            "is arriving soon to your location."
                    } else if (driver_status == "2") {
                        (activity as DashboardHost).setToolbar(false, "DRIVER ARRIVED")
                        afterDriverAssignView()
                        requireView().findViewById<TextView>(R.id.button_track_driver).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.textView_driver_status).text =
                            "has arrived to your location."
                    } else if (driver_status == "3") {
                        currentTripStatus = 1
                        (activity as DashboardHost).setToolbar(false, "RIDE START")
                        requireView().findViewById<TextView>(R.id.button_track_driver).visibility =
                            View.VISIBLE
// Remove Destination View
                        afterDriverAssignView()
                        requireView().findViewById<TextView>(R.id.textView_driver_status).text =
                            "has started your ride."
                    } else if (driver_status == "4") {
                        requireView().findViewById<TextView>(R.id.textView_driver_status).text =
                            "has ended your ride."
                        requireView().findViewById<TextView>(R.id.button_track_driver).visibility =
                            View.GONE
                        openPaymentScreen()
                    }
                }
            }
            // Rebinds the track button the same way as the polling path, using this update's
            // status.
            if (requireView().findViewById<TextView>(R.id.button_track_driver) != null) {
                try {
                    requireView().findViewById<TextView>(R.id.button_track_driver)
                        .setOnClickListener {
                            if (driverLatLng != null && driverLatLng!!.latitude != 0.0 && driverLatLng!!.longitude != 0.0 && droplatlng != null && droplatlng!!.latitude != 0.0 && droplatlng!!.longitude != 0.0 && pickupLatlng != null && pickupLatlng!!.latitude != 0.0 && pickupLatlng!!.longitude != 0.0) {
                                var destinationLatLng: LatLng? = null
                                destinationLatLng = if (currentTripStatus == 1) {
                                    droplatlng
                                } else {
                                    pickupLatlng
                                }
                                val uri =
                                    Uri.parse("http://maps.google.com/maps?saddr=" + driverLatLng!!.latitude + "," + driverLatLng!!.longitude + "&daddr=" + destinationLatLng!!.latitude + "," + destinationLatLng.longitude)
                                val mapIntent =
                                    Intent(Intent.ACTION_VIEW, uri)
                                startActivity(mapIntent)
                            } else {
                                Toast.makeText(
                                    context,
                                    "Driver location not found yet. Please wait",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            try {
                // The route choice matches the polling path: drop point after status "3", pickup
                // otherwise.
                if (currentTripStatus == 1) {
                    try {
                        val directionHelperClass: DirectionHelperClass =
                            DirectionHelperClass(map, Color.BLACK)
                        val origin: LatLng = driverMarker!!.position
                        val dest: LatLng = destinationMarker!!.position
                        directionHelperClass.makePolyLine(origin,
                            dest,
                            getString(R.string.google_direction_api_key))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    try {
                        val directionHelperClass: DirectionHelperClass =
                            DirectionHelperClass(map, Color.BLACK)
                        val origin: LatLng = driverMarker!!.position
                        val dest: LatLng = pickupMarker!!.position
                        directionHelperClass.makePolyLine(origin,
                            dest,
                            getString(R.string.google_direction_api_key))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            requireView().findViewById<TextView>(R.id.textView_distance_left_driver_detail).text =
                DirectionsJSONParser.distance
            afterDriverAssignView()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Runs on the rideTimer thread, so the text is posted to the main looper and visibility is
     * checked again there. With triptime in epoch seconds, an elapsed time of 93,784 s gives 1
     * day; 26 h − 24 = 2 hrs; 1,563 min − 26×60 = 3 min. That shows as "1 day, 2 hrs, 3 min".
     */
    private fun setRideStopWatchTime(triptime : Long) {
        val now = Calendar.getInstance().timeInMillis / 1000
        val second : Long = now - triptime

        val day = TimeUnit.SECONDS.toDays(second).toInt()
        val hours = TimeUnit.SECONDS.toHours(second) - day * 24
        val minute = TimeUnit.SECONDS.toMinutes(second) - TimeUnit.SECONDS.toHours(second) * 60
        val seconds = TimeUnit.SECONDS.toSeconds(second)
        val min = TimeUnit.SECONDS.toMinutes(second)
        if (isVisible) {
            Handler(Looper.getMainLooper()).post(object : Runnable{
                override fun run() {
                    if (isVisible) {
                        requireView().findViewById<TextView>(R.id.textView_time_left_driver_detail).text = "$day day, $hours hrs, $minute min"
                    }
                }
            })
        }
    }

    /**
     * Only this exact session-expired message clears the stored preferences and sends the user to
     * login. Any failure inside that block, such as a detached fragment, is only logged.
     */
    override fun onFailure(message: String?) {
        if (isVisible) {
            Toast.makeText(context,message,Toast.LENGTH_SHORT).show()
        }
        try{
            if("Session expired. Please login Again to Continue." == message) {
                val preference = UtilSharedPreference(context!!)
                preference.clearSharedPreference()
                startActivity(Intent(context,LoginActivity::class.java))
                activity!!.finish()
            }

        }catch (e : java.lang.Exception){
            e.printStackTrace()
        }
    }

    /**
     * Unlike onFailure, an exception never triggers a logout. It is only shown as a toast while
     * the fragment is visible.
     */
    override fun onException(message: String?) {
        if (isVisible) {
            Toast.makeText(context,message,Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Listens on DriversInfo/<driverId>. The listener fires once with the current value and again
     * on every change. Each update with a position is passed on only while the fragment is
     * visible.
     */
    private fun updateLocation(){

        val database = FirebaseDatabase.getInstance().getReference("DriversInfo")

        // With this condition, a blank driverId that is not empty (only spaces) still passes.
        if(driverId.isNotBlank() || driverId.length != 0){
            try{
                database.child(driverId).
                addValueEventListener(object: ValueEventListener {
                    override fun onDataChange(snapshot: DataSnapshot) {
                        val driverPosition =  snapshot.getValue(GetFirebaseLocationModal::class.java)
                        if(driverPosition != null){
                                val lat =  driverPosition.lat.toString()
                                val long =  driverPosition.long.toString()
                               val driver_status = driverPosition.tripStatus.toString()
                                val tripdID = driverPosition.tripId.toString()
                            if (isVisible) {
                                fetchingDriverInformationFirebase(lat,long, driver_status)
                            }
                        }
                    }

                    // A cancelled read is only logged, and the marker stops receiving Firebase
                    // updates.
                    override fun onCancelled(error: DatabaseError) {
                        Log.d("location","message---->-24")
                    }
                })
            }catch (e: java.lang.Exception){
                e.printStackTrace()
            }
        }
    }


    /**
     * Fetches the trip detail for tripId. onSuccess handles the reply under "tripDetail" and
     * either applies it or holds it for the map.
     */
    private fun fetchTripDetail() {
        // Calling trip detail api
        val apiService = TripDetailApiService(context)
        val preference = UtilSharedPreference(context!!)
        val key = preference.getValueString("session_key")
        val userId = preference.getValueString("userid")
        apiService.Connect(key, userId,tripId, true, this)
    }

//    Moving Marker
private fun animateMarkerTo(
    lat: Double,
    lng: Double,
) {
    // Handler() uses the calling thread's looper, so this must run on a thread that has one. Every
    // 16 ms the marker moves along a straight line from its start, eased by the interpolator.
    // Example: at 1,500 ms, t = 0.5 and v = 0.5, so the marker sits halfway. Frames stop once t
    // reaches 1, about 188 frames over the 3,000 ms.
    val handler = Handler()
    val start = SystemClock.uptimeMillis()
    val DURATION_MS = 3000L
    val interpolator = AccelerateDecelerateInterpolator()
    // Captured once, so a new fix that arrives mid-glide starts its own animation from wherever
    // the marker is at that moment.
    val startPosition: LatLng = driverMarker!!.position

    handler.post(object : Runnable {
        var elapsed: Long = 0
        var t = 0f
        var v = 0f
        override fun run() {
            // Calculate progress using interpolator
            elapsed = SystemClock.uptimeMillis() - start
            t = elapsed / DURATION_MS.toFloat()
            v = interpolator.getInterpolation(t)
            val currentPosition = LatLng(
                (lat - startPosition.latitude) * v + startPosition.latitude,
                (lng - startPosition.longitude) * v + startPosition.longitude
            )

            driverMarker!!.position = currentPosition
            // Repeat till progress is complete.
            if (t < 1) {
                // Post again 16ms later.
                handler.postDelayed(this, 16)
            }
        }
    })
}

}
