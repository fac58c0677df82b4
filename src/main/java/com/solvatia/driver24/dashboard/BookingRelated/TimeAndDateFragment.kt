/*
 * Drives a booking step where the user picks a pickup date and time, a trip length in days and
 * hours on two horizontal slider pickers, and a destination. It then forwards those choices, plus
 * values copied from its incoming arguments, to the booking-detail screen. onCreateView starts GPS
 * updates and creates a Places client. onViewCreated wires the click listeners and then calls
 * initView, which uses bookingType to choose the hour and day lists and the pickup lead time
 * before it builds the pickers and requests the offer banner list. The slider callbacks write
 * estimateDays and estimateHours, which the Next button checks and packs into a shared Bundle;
 * offer results come back through the ApiResponseListner callbacks, and GPS updates stop in
 * onDestroy.
 */
package com.solvatia.driver24.dashboard.BookingRelated

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.nbtk.slider.ScreenUtils
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import com.solvatia.driver24.R
import com.solvatia.driver24.dashboard.BookingRelated.adapter.SliderDaysAndHoursAdapter
import com.solvatia.driver24.dashboard.DashboardActivity_Drivers
import com.solvatia.driver24.dashboard.Offers.OfferApiService
import com.solvatia.driver24.dashboard.Offers.OfferModal
import com.solvatia.driver24.dashboard.SlidingImageBanner_Adapter
import com.solvatia.driver24.dashboard.model.PickupLocationModel
import com.solvatia.driver24.dashboard.model.PickupLocationWithDistanceModel
import com.solvatia.driver24.factory.networking.ApiResponseListner
import com.solvatia.driver24.factory.pickers.SlideDateAndPickerFragment
import com.solvatia.driver24.factory.pickers.SliderLayoutManager
import com.solvatia.driver24.factory.pickers.TimePickerFragment
import com.solvatia.driver24.factory.utils.UtilSharedPreference
import com.solvatia.driver24.factory.utils.Utils

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar

import kotlinx.android.synthetic.main.fragment_time_and_date.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Acts as its own GPS LocationListener and as the listener for the offer-list request, so both
 * kinds of callback update state held on this fragment.
 */
class TimeAndDateFragment : Fragment(), LocationListener,ApiResponseListner
{
    // Both slider RecyclerViews are looked up in setDaysHorizontalPicker, which initView calls, so
    // they are only usable after onViewCreated.
    private lateinit var rvDaysHorizontalPicker: RecyclerView
    private lateinit var rvHoursHorizontalPicker: RecyclerView
    // Day count chosen on the days slider, kept as the label string; "0" means no whole days. It
    // is sent as estimate_days.
    private var estimateDays :String = "0"

    // Starts at "1" and is remapped by initView for the booking type before any slider selection.
    // After that, the hours slider overwrites it with the label at the selected position.
    var estimateHours :String = "1"

    // Filled from the "bookingType" argument in initView. Only "local" and "outStation" change
    // behavior; any other value keeps the default lists from init.
    private var bookingType: String? = ""
    // Minimum lead in hours handed to the date picker: 1 for local, 2 for outStation, and 0 if
    // neither branch runs.
    private var hourLimit:Int = 0
    // A single Bundle for the fragment's lifetime. Each Next click writes the same keys into it
    // again before navigating.
    private val bundle = Bundle()

    // Created in onCreateView; getLatlng and getSearchPalaces need that to have happened first.
    private lateinit var placesClient: PlacesClient
    // Latest device fix, from the best last-known location or from GPS callbacks. getSearchPalaces
    // reads it with !!, so a fix must exist by the time predictions arrive.
    var location: Location? = null
    var locationManager: LocationManager? = null

    // Search rectangle that updateLocationBound rebuilds before every autocomplete request.
    var bounds: LatLngBounds? = null

    //banneroffers  start
    private var PAGE_START = 1
    // Full offer list from the latest response; it is cleared and refilled on each success.
    private val offerList: MutableList<OfferModal.OfferListBean> = ArrayList()

    // Offers actually shown in the banner. The banner adapter is built over this same list object,
    // so onSuccess changes it in place and then notifies the adapter.
    private val tempofferList: MutableList<OfferModal.OfferListBean> = ArrayList()
    private lateinit var slidingimagebannerAdapter: SlidingImageBanner_Adapter

    //banner offers  end
 lateinit var  model : OfferModal

 // True after a suggestion is picked from the dropdown, and reset to false by a one-character edit
 // in the watched text view.
 var isDestinationItemClicked = false

    private var destiTagObj: Any? = null
    // Day and hour labels for the two sliders; a slider's layout position is used directly as an
    // index into these. init sets defaults, and initView may replace them per booking type.
    private var daysDataHowWillUse : ArrayList<String>
    private var hoursDataHowWillUse : Array<String>

    // Defaults: days "0" to "6" and hours "1" to "23", used when bookingType is neither local nor
    // outStation.
    init {

        // The range 0..6 gives seven day labels.
        var daysArray = (0..6).toList()
        daysDataHowWillUse = ArrayList()
        daysArray.forEach {
            daysDataHowWillUse.add(it.toString())

        }


        hoursDataHowWillUse = arrayOf("1",
                "2",
                "3",
                "4",
                "5",
                "6",
                "7",
                "8",
                "9",
                "10",
                "11",
                "12",
                "13",
                "14",
                "15",
                "16",
                "17",
                "18",
                "19",
                "20",
                "21",
                "22",
                "23")
    }
    
    

    // Null fixes are ignored, so the previous location is kept.
    override fun onLocationChanged(loc: Location?) {
        if (loc != null) {
            location = loc
        }
    }


    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }

    // When a provider is switched back on, re-registers for updates and refreshes the last-known
    // fix.
    override fun onProviderEnabled(provider: String?) {
        requestLocationUpdates()
    }

    override fun onProviderDisabled(provider: String?) {

    }

    // Unregisters this listener from GPS updates; onDestroy calls it.
    fun stopUsingGPS() {
        if (locationManager != null) {
            locationManager!!.removeUpdates(this)
        }

    }

    // Registers for "gps" updates at most every 10000 ms with no minimum distance. It also seeds
    // location with the most accurate last-known fix from any enabled provider. Any exception is
    // only printed, and permissions are checked here but never requested.
    fun requestLocationUpdates() {

        try {

            locationManager = context!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager

            // Returns early only when both fine and coarse location are denied; either grant is
            // enough to continue.
            if (ActivityCompat.checkSelfPermission(context!!,
                            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                            context!!,
                            Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
            locationManager!!.requestLocationUpdates("gps", 10000, 0f, this)
            val providers = locationManager!!.getProviders(true)
            var bestLocation: Location? = null

            // keep the most accurate last known location among the enabled providers
            for (pr in providers) {
                try {
                    // Providers with no stored fix are skipped rather than treated as a failure.
                    val l = locationManager!!.getLastKnownLocation(pr) ?: continue
                    // A smaller accuracy value means a tighter error radius. For example, a 12 m
                    // fix replaces a 40 m one.
                    if (bestLocation == null || l.accuracy < bestLocation.accuracy) {
                        bestLocation = l
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            // If no provider has a stored fix, any earlier location is left in place.
            if (bestLocation != null) {
                location = bestLocation
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    // The cast requires the hosting activity to be DashboardActivity_Drivers so the toolbar title
    // can be set.
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        (activity as DashboardActivity_Drivers).setToolbar(false, "TIME & DATE")

        // Created before the view is inflated so the place helpers can use it.
        placesClient = Places.createClient(context!!)

        requestLocationUpdates()

        return inflater.inflate(R.layout.fragment_time_and_date, container, false)
    }

    // Listeners are attached before initView. Both rely on the synthetic view references, which
    // exist only after inflation.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListeners()
        initView(view)
    }

//fetch Offer List
    private fun fetchOfferList() {
        // Sends the stored session key and user id with page PAGE_START. The reply reaches
        // onSuccess with tag "offerList", or reaches onFailure or onException.
        val prefs = UtilSharedPreference(context!!)
        val sessionKeyget = prefs.getValueString("session_key")
        val userID = prefs.getValueString("userid")
        OfferApiService(context).Connect(sessionKeyget, userID, PAGE_START.toString(),this)
    }

    // Reads arguments with !!, so the fragment must be created with an argument Bundle. It picks
    // the per-type lists and lead, clears the pickup labels, builds the sliders and starts the
    // offer banner.
    private fun initView(view: View)
    {
        bookingType = arguments!!.getString("bookingType")
        arguments!!.getString("tripType")

        val mCalendar = Calendar.getInstance()
        val mDateFormat = SimpleDateFormat("dd/MM/yyyy")
        val apiDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val mTimeFormat = SimpleDateFormat("h:mm a")
        val apiTimeFormat = SimpleDateFormat("h:mm")


        // Local trips hide the day slider, so estimateDays keeps its value (initially "0") and
        // only hours vary.
        if(bookingType == "local")
        {
            group_rv_days.visibility = View.GONE


            hoursDataHowWillUse = arrayOf("1",
                    "2",
                    "3",
                    "4",
                    "5",
                    "6",
                    "7",
                    "8",
                    "9",
                    "10",
                    "11",
                    "12",
                    "13",
                    "14",
                    "15",
                    "16",
                    "17",
                    "18",
                    "19",
                    "20",
                    "21",
                    "22",
                    "23")


            // Local bookings are given a one-hour lead.
            mCalendar.add(Calendar.HOUR,1)
            hourLimit = 1

            // For trip_side_id "2" the destination field is hidden. Because Next checks for a
            // blank destination only while the field is visible, that check is skipped.
            if(arguments!!.getString("trip_side_id") == "2")
            {
                editText_destination_time_and_date.visibility = View.GONE
                editText_destination_time_and_date.setText(arguments?.getString("pickup_location"))
            }

            if(estimateHours == "2")
            {
                estimateHours = "2"
            }
            // "0" is not among the local hour labels, so it is mapped to "1".
            if(estimateHours == "0")
            {
                estimateHours = "1"
            }
        }

        // Out-of-station hours start at "0", which allows a trip made only of whole days; there
        // are up to 10 days.
        if(bookingType == "outStation")
        {
            hoursDataHowWillUse = arrayOf(
                    "0",
                    "1",
                    "2",
                    "3",
                    "4",
                    "5",
                    "6",
                    "7",
                    "8",
                    "9",
                    "10",
                    "11",
                    "12",
                    "13",
                    "14",
                    "15",
                    "16",
                    "17",
                    "18",
                    "19",
                    "20",
                    "21",
                    "22",
                    "23")


            // The range 0..10 gives eleven day labels.
            val daysArray = (0..10).toList()
            daysDataHowWillUse = ArrayList()
            daysArray.forEach{
                daysDataHowWillUse.add(it.toString())
            }

            // Out-of-station bookings are given a two-hour lead.
            mCalendar.add(Calendar.HOUR,2)
            hourLimit = 2

            // Remaps the hour value carried in: "2" becomes "4" and "1" becomes "0". The default
            // "1" therefore ends up as "0", the first outStation hour label.
            if(estimateHours == "2")
            {
                estimateHours = "4"
            }
            if(estimateHours == "1")
            {
                estimateHours = "0"
            }

            if(estimateDays !="0"){
                group_rv_hours.visibility = View.VISIBLE
            }
            else
            {
                group_rv_hours.visibility = View.VISIBLE
            }
        }

        // The calendar is now the current time plus the lead, for example 2 hours ahead for
        // outStation.
        val toDate = mCalendar.time

        // The pickup labels and tags start empty, so Next refuses to continue until the date
        // picker has filled them. The tags are what Next sends as start_date and start_time.
        textView_pickup_date.text = ""
        textView_pickup_date.tag = ""


        val time = mTimeFormat.format(toDate).replace(" ", "")
        time.toUpperCase()
        textView_pickup_time.text = ""

        textView_pickup_time.tag = ""



        // Must run after the per-type lists are chosen, because the adapters receive those lists
        // and the slider callbacks index into the fields.
        setDaysHorizontalPicker(view)


        // Runs after the trip_side_id "2" branch, so the hidden field ends up with
        // destination_location. For that case Next still sends pickup_location as the destination.
        editText_destination_time_and_date.setText(arguments!!.getString("destination_location"))







        //banner offer code
        fetchOfferList()
        // The banner starts over the empty tempofferList and is filled later when the offer
        // response arrives.
        val layoutManagerHorizontal = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerview_time_date.layoutManager = layoutManagerHorizontal
        slidingimagebannerAdapter = SlidingImageBanner_Adapter(tempofferList)
        recyclerview_time_date.adapter = slidingimagebannerAdapter
    }

    // Padding each slider by half the screen width minus 40 dp lets the first and last labels
    // reach the center. For example, a 1080 px wide screen at density 3 gives 540 - 120 = 420 px
    // on each side.
    private fun setDaysHorizontalPicker(view: View)  {
        rvDaysHorizontalPicker = view.findViewById(R.id.rv_horizontal_picker_days) as RecyclerView
        rvHoursHorizontalPicker = view.findViewById(R.id.rv_horizontal_picker_hours) as RecyclerView


        val width = ScreenUtils.getScreenWidth(context!!) / 2
        val padding = width - ScreenUtils.dpToPx(context!!, 40)

        rvDaysHorizontalPicker.setPadding(padding, 0, padding, 0)
        rvHoursHorizontalPicker.setPadding(padding, 0, padding, 0)

        val daysLayoutManager = SliderLayoutManager(context)
        daysLayoutManager.setCallback(object : SliderLayoutManager.OnItemSelectedListener {
            // The position reported here is the layout position of the item the slider settled on,
            // and it indexes the current days list.
            override fun onItemSelected(layoutPosition: Int) {
                val selectedDays = daysDataHowWillUse[layoutPosition];

                if(bookingType == "outStation")
                {
                    if(selectedDays != "0")
                    {
                        group_rv_hours.visibility = View.VISIBLE
                    }
                    else
                    {
                        group_rv_hours.visibility = View.VISIBLE
                    }

                }
                // Stored as the label string, for example "3" for three days.
                estimateDays = selectedDays
            }
        })
        rvDaysHorizontalPicker.layoutManager = daysLayoutManager

        val hoursLayoutManager = SliderLayoutManager(context)
        hoursLayoutManager.setCallback(object : SliderLayoutManager.OnItemSelectedListener {
            override fun onItemSelected(layoutPosition: Int) {

                // The hours callback reads hoursDataHowWillUse at call time, so it uses whichever
                // list initView chose.
                estimateHours = hoursDataHowWillUse[layoutPosition];

                Log.d("estimateHours","----->"+estimateHours)

            }
        })
        rvHoursHorizontalPicker.layoutManager = hoursLayoutManager

        // set data to RecyclerView
        val daysAdapter = SliderDaysAndHoursAdapter()
        // Both sliders use the same adapter class, each with its own label list.
        daysAdapter.setData(daysDataHowWillUse)
        daysAdapter.setCallback(object : SliderDaysAndHoursAdapter.Callback {
            override fun onItemClicked(view: View) {
                // Tapping a label scrolls the slider to that label's layout position.
                rvDaysHorizontalPicker.smoothScrollToPosition(rvDaysHorizontalPicker.getChildLayoutPosition(view))

            }
        })
        rvDaysHorizontalPicker.adapter = daysAdapter


        // set data to RecyclerView
        val hoursAdapter = SliderDaysAndHoursAdapter()
        // The hour array is copied into an ArrayList, which is what setData takes.
        hoursAdapter.setData(hoursDataHowWillUse.toCollection(ArrayList()))
        hoursAdapter.setCallback(object : SliderDaysAndHoursAdapter.Callback {
            override fun onItemClicked(view: View) {
                rvHoursHorizontalPicker.smoothScrollToPosition(rvHoursHorizontalPicker.getChildLayoutPosition(view))

            }
        })
        rvHoursHorizontalPicker.adapter = hoursAdapter
    }
    // Wires the date, time and Next actions; the pickers write their results into the given
    // labels.
    private fun initListeners() {


        
        // The date picker gets both the date and time labels, plus hourLimit.
        linearlayout_pickup_date.setOnClickListener {
            showDatePicker(textView_pickup_date, textView_pickup_time)
        }
        linearlayout_pickup_time.setOnClickListener {

        }

        linearlayout_end_date.setOnClickListener {
            showDatePicker(textView_end_date, textView_pickup_time)
        }

        linearlayout_end_time.setOnClickListener {
            // The end-time picker writes straight into textView_end_time.
            showTimePicker(textView_end_time)
        }

        // Checks run in order and stop at the first failure, each showing a toast: a visible
        // destination must not be blank, both pickup labels must be filled, and days and hours
        // must not both be "0".
        button_next_time_and_date.setOnClickListener {
             
            val destination = editText_destination_time_and_date.text.toString()
            
            Log.d("desti","----->"+destination)
            if(editText_destination_time_and_date.visibility == View.VISIBLE && destination.isBlank())
            {
                Toast.makeText(context, resources.getString(R.string.Please_Choose_your_destination_location), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            else if(textView_pickup_date.text.isEmpty() || textView_pickup_time.text.isEmpty())
            {
                Toast.makeText(context, resources.getString(R.string.Please_Select_Pickup_Date_Time_By_Clicking_On_Calendar_Icon), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }


            val startDate: String
            val startTime: String
            try {
                // Sends the tag values rather than the displayed text. Any exception while reading
                // them shows the generic pickup toast and stops.
                startDate = textView_pickup_date.tag.toString()
                startTime = textView_pickup_time.tag.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(context, resources.getString(R.string.Please_Select_Pickup_Date_Time), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // For example, outStation with 0 days and 0 hours is rejected, while 0 days with 3
            // hours passes.
            if(estimateDays == "0" && estimateHours == "0")
            {
                if(bookingType == "local")
                {
                    Toast.makeText(context, resources.getString(R.string.Please_Select_Hours_Greater_than_Zero), Toast.LENGTH_SHORT).show()
                  
                }
                else
                {
                    Toast.makeText(context, resources.getString(R.string.Please_Select_Days_or_Hours_Greater_than_Zero), Toast.LENGTH_SHORT).show()
                   
                }
                return@setOnClickListener
            }
           

            // Trip identifiers are copied through from this fragment's arguments unchanged;
            // arguments must be non-null.
            bundle.putString("vehicle_type_id",arguments!!.getString("vehicle_type_id"))
            bundle.putString("trip_type_id",arguments!!.getString("trip_type_id"))
            bundle.putString("trip_side_id",arguments!!.getString("trip_side_id"))
            bundle.putString("type_vehicle",arguments!!.getString("type_vehicle"))
            bundle.putString("service_type",arguments!!.getString("service_type"))
            bundle.putString("start_date",startDate)
            bundle.putString("start_time",startTime)
            bundle.putString("estimate_days",estimateDays)
            bundle.putString("estimate_hours",estimateHours)
            bundle.putString("pickup_location",arguments?.getString("pickup_location"))
            bundle.putString("destination_location",destination)
            bundle.putString("pickup_lat",arguments?.getString("pickup_lat"))
            bundle.putString("pickup_lng",arguments?.getString("pickup_lng"))

            




            // For local trips with trip_side_id "2", the destination sent is the pickup location,
            // with "0.00" coordinates. Every other case sends the text in the destination field
            // with "0.0" coordinates.
            if(bookingType == "local" && arguments!!.getString("trip_side_id") == "2" )
            {
                bundle.putString("desti_lat","0.00")
                bundle.putString("desti_lng","0.00")
                bundle.putString("destination_location",arguments?.getString("pickup_location"))
            }
            else
            {
                bundle.putString("desti_lat","0.0")
                bundle.putString("desti_lng","0.0")
            }


            // Navigates only while the fragment still has a view.
            view?.let { it1 ->
                Navigation
                        .findNavController(it1)
                        .navigate(R.id.action_timeAndDateFragment_to_bookingDetailFragment, bundle)
            }
        }
    }

    // The time picker writes its result into the given label.
    private fun showTimePicker(textViewTime: TextView) {
        val mTimePicker = TimePickerFragment(textViewTime)
        mTimePicker.show(requireActivity()
                .supportFragmentManager, "time picker")
    }

    // hourLimit carries the per-type minimum lead into the date picker.
    private fun showDatePicker(textViewDate: TextView, textviewPickupTime: TextView) {
        val mDatePicker = SlideDateAndPickerFragment(textViewDate, textviewPickupTime,hourLimit)
        mDatePicker.show(requireActivity()
                .supportFragmentManager, "date picker")
    }


    // Attaches a place-search watcher. A search starts only when the text changes by exactly one
    // character, outside dropdown completion, and is longer than 2 characters. For example, "Ma"
    // to "Mai" searches, while pasting "Main Road" in one step (count 9) does not.
    fun setupPlaceTextWatcher(autoTextPlaces: AppCompatAutoCompleteTextView) {

        autoTextPlaces.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) {



            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The check uses the absolute difference, so deleting one character also counts as
                // a one-character edit.
                if (!autoTextPlaces.isPerformingCompletion || s!!.isEmpty()) {
                    if (Math.abs(count - before) == 1) {
                        isDestinationItemClicked = false

                        // The outer coroutine only hops back to the main thread, so the search and
                        // the adapter change both run there.
                        GlobalScope.launch {
                            val list: ArrayList<String> = arrayListOf()

                            launch(Dispatchers.Main) {
                                if (s.toString().length > 2) {
                                    getSearchPalaces(s.toString(), autoTextPlaces)
                                    // Installs an empty adapter each time a search starts, so old
                                    // suggestions do not linger.
                                    val adapter = ArrayAdapter(context!!
                                            , R.layout.support_simple_spinner_dropdown_item, list)
                                    autoTextPlaces.setAdapter(adapter)
                                } else {
                                    autoTextPlaces.dismissDropDown()
                                }
                            }
                        }
                    }
                }
                // Clearing the text always closes the dropdown, even when the one-character rule
                // did not apply.
                if (s.toString().isEmpty()) {
                    autoTextPlaces.dismissDropDown()
                }
            }

            override fun afterTextChanged(editable: Editable?) {

            }
        })

    }

    // Dropdown items are PickupLocationModel objects. Unless the item is the "Add Save Places"
    // entry, a missing or "0" latitude triggers getLatlng. In every case the model becomes the
    // view's tag and the item counts as clicked.
    private fun setupPlaceItemSelectListener(autoTextLocationPicker: AppCompatAutoCompleteTextView) {

        autoTextLocationPicker.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            Utils.hideKeyboardFrom(context, this@TimeAndDateFragment.view)
            val model = parent.getItemAtPosition(position) as PickupLocationModel
            if (model.palaceName != "Add Save Places") {

                if (model.palaceLatitude.isBlank() || (model.palaceLatitude == "0")) {

                    getLatlng(model, 0)

                }
            }
            // Moves the cursor to the start so the beginning of a long place name shows.
            autoTextLocationPicker.setSelection(0)
            autoTextLocationPicker.tag = model
            isDestinationItemClicked = true
            autoTextLocationPicker.clearFocus()
        }
    }





    // Asks Places for the chosen place's details and writes the latitude, longitude and viewport
    // into the same model object. Because that object is also the text view's tag, the tag gains
    // coordinates when the call succeeds. Failures are ignored.
    fun getLatlng(placeModel: PickupLocationModel, selectedButtonId: Int) {

        val placeFields: List<Place.Field> = listOf(Place.Field.ID,
                Place.Field.NAME,
                Place.Field.LAT_LNG,
                Place.Field.VIEWPORT,
                Place.Field.ADDRESS)

        // Construct a request object, passing the place ID and fields array.
        val request = FetchPlaceRequest.builder(placeModel.id, placeFields)
                .build()

        placesClient.fetchPlace(request)
                .addOnSuccessListener(object : OnSuccessListener<FetchPlaceResponse> {
                    override fun onSuccess(response: FetchPlaceResponse) {

                        val place = response.place
                        // LAT_LNG is among the requested fields, so it is expected in the response
                        // and is read with !!.
                        placeModel.palaceLatitude = place.latLng!!.latitude.toString()
                        placeModel.palaceLongitude = place.latLng!!.longitude.toString()
                        placeModel.viewPort = place.viewport
                        // The keyboard is hidden only if the fragment is still attached and has a
                        // view.
                        if (context != null && view != null)
                            Utils.hideKeyboardFrom(context, view)
                    }
                })
                .addOnFailureListener {
                }
    }


    // Chooses a search center and radius from the saved city name, then builds bounds from them.
    // The default radius is 30000. The Delhi-area group, matched by name or by containing "Delhi"
    // ignoring case, doubles it to 60000. Surat and Ahmedabad change only the center and are
    // matched case-sensitively.
    private fun updateLocationBound(city_name: String) {

        var radius: Int = 30000
        var cLocation = LatLng(26.9124, 75.7873)

        if (city_name.equals("Kota", true)) {
            radius = 30000
            cLocation = LatLng(25.2138, 75.8648)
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
            cLocation = LatLng(28.6139, 77.2090)
            radius = 60000
        }else if(city_name.equals("Surat")){
            cLocation = LatLng(21.1702,72.8311)
        }else if(city_name.equals("Ahmedabad")){
            cLocation = LatLng(23.0225, 72.5714)
        }

        bounds = Utils.boundsWithCenterAndLatLngDistance(cLocation, radius, radius)
    }


    // Each call uses a new session token. Out-of-station searches are limited to cities, and all
    // other searches to the city rectangle, for the country returned by getCountryCode.
    fun getSearchPalaces(query: String, placeAutoCompleteTextView: AutoCompleteTextView) {
        // Create a new token for the autocomplete session.
        val token = AutocompleteSessionToken.newInstance()
        // A saved "city_name" preference is required; it is read with !!.
        val cityName = UtilSharedPreference(context!!).getValueString("city_name")

        // Bounds are rebuilt even for outStation, where the city filter is used instead of them.
        updateLocationBound(cityName!!)
        // Use the builder to create a FindAutocompletePredictionsRequest.
        val request = FindAutocompletePredictionsRequest.builder()
                .setCountry(getCountryCode())
                .setSessionToken(token)
                .setQuery(query)

                .also { (if(bookingType == "outStation") it.setTypeFilter(TypeFilter.CITIES) else it.setLocationRestriction(
                        RectangularBounds.newInstance(bounds!!)) ) }
                .build()

        placesClient.findAutocompletePredictions(request)
                .addOnSuccessListener(OnSuccessListener {
                    // Every prediction is measured against the same current position, so location
                    // must already be set.
                    val currentPos = LatLng(location!!.latitude, location!!.longitude)
                    var pickupLocationList = arrayListOf<PickupLocationWithDistanceModel>()
                    // The total prediction count is passed on with each item, together with the
                    // shared lists.
                    val sizeLoc: Int = it.autocompletePredictions.size
                    var listofPlaces: ArrayList<PickupLocationModel> = ArrayList()

                    for (prediction in it.autocompletePredictions) {
                        val placeId = prediction.placeId
                        // The displayed name joins primary and secondary text, for example "Main
                        // Road, Springfield".
                        val palaceName = "${prediction.getPrimaryText(null)}, " + prediction.getSecondaryText(null)
                        // Coordinates start as "0" and are filled in by the lookup for each
                        // prediction.
                        val placeModel = PickupLocationModel(placeId, palaceName, "0", "0", null)
                        Utils.getLatlngOfAddress(context,
                                placeModel,
                                listofPlaces,
                                currentPos,
                                pickupLocationList,
                                sizeLoc,
                                placeAutoCompleteTextView,
                                placesClient
                        )

                    }

                })
                .addOnFailureListener { exception: Exception ->
                    Log.d("Time", exception.localizedMessage)
                }
    }

    // Takes the first last-known fix, across all providers including disabled ones, that geocodes
    // to at least one address, and returns that address's country code. It returns "" when no
    // provider yields an address; geocoder I/O errors move on to the next provider.
    fun getCountryCode(): String {
        var countryCode = ""
        var address: List<Address>? = null
        val locationManager = context!!.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val geocoder = Geocoder(context!!.applicationContext)

        for (provider in locationManager.allProviders) {
            val lstKnownLocation = locationManager.getLastKnownLocation(provider) ?: continue
            try {
                address = geocoder.getFromLocation(lstKnownLocation.latitude, lstKnownLocation.longitude, 1)

                if (address != null && address.size > 0) {
                    countryCode = address[0].countryCode
                    break
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return countryCode
    }


    // GPS updates are removed only when the fragment is destroyed, not when its view goes away.
    override fun onDestroy() {
        super.onDestroy()
        stopUsingGPS()
    }

    override fun onSuccess(tag: String?, superCastClass: Any?) {
        // An answer that comes after the screen's views are gone has nothing to show.
        if (view == null) return
        when (tag){
            "offerList" ->{
                // The response object is cast to OfferModal; its offer_list replaces both lists.
                model = superCastClass as OfferModal

                offerList.clear()
                tempofferList.clear()
                offerList.addAll(model.offer_list)
                var iscategofound : Boolean = false
                // only offers of type "2" are shown in this banner
                if(offerList.isNotEmpty())
                {
                    for (x in 0 until offerList.size)
                    {
                        if(offerList[x].offer_type == "2")
                        {
                            tempofferList.add(offerList[x])
                            iscategofound=true
                        }
                    }
                }

                // The banner group is made visible and the indicator set up only when at least one
                // offer matched; otherwise the group keeps its layout visibility.
                if(iscategofound)
                {
                    group_date_and_time.visibility = View.VISIBLE

                    recyclerViewIndicatortime_date.setRecyclerView(recyclerview_time_date)
                    recyclerViewIndicatortime_date.forceUpdateItemCount()
                    recyclerViewIndicatortime_date.setCurrentPosition(0)
                    // The indicator shows one dot per filtered offer, for example 3 dots for 3
                    // type-"2" offers.
                    recyclerViewIndicatortime_date.setItemCount(tempofferList.size)
                    recyclerview_time_date.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                            super.onScrollStateChanged(recyclerView, newState)
                            // Once scrolling settles, the first fully visible banner becomes the
                            // indicator's current position.
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                val mLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                                val currentPositon = mLayoutManager.findFirstCompletelyVisibleItemPosition()
                                recyclerViewIndicatortime_date.setCurrentPosition(currentPositon)
                            }
                        }
                    })

                    slidingimagebannerAdapter.notifyDataSetChanged()

                }
            }

        }

    }

    override fun onFailure(message: String?) {
        // An empty offer list, reported with this message (ignoring case), is handled silently
        // instead of with a toast.
        if(message.equals("Offer list not found.", true)){
            return
        }
        Toast.makeText(context,message,Toast.LENGTH_SHORT).show()

    }

    // Request exceptions are shown to the user as a short toast.
    override fun onException(message: String?) {
        Toast.makeText(context,message,Toast.LENGTH_SHORT).show()


    }


}
