/*
 * Lets the user pick a car class, manual or automatic, and a normal or premium driver, then
 * forwards those choices to the time-and-date screen together with the pickup and destination
 * details from its own arguments. The choices are kept as strings in fields and mapped to numeric
 * ids only when openTimeSelectionFragment builds the bundle. If the arguments carry a trip_id, the
 * screen skips ahead to the booked-driver screen, or to payment when is_payment_notification is
 * also present. Meanwhile it fetches offers and keeps those with offer_type "2" for a horizontal
 * banner with a position indicator, which a Timer advances every 4000 ms. A tap on any car tile
 * selects the premium driver 250 ms later, and that selection itself navigates onward.
 */
package com.solvatia.driver24.dashboard.BookingRelated

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvatia.driver24.R
import com.solvatia.driver24.dashboard.DashboardActivity_Drivers
import com.solvatia.driver24.dashboard.Offers.OfferApiService
import com.solvatia.driver24.dashboard.Offers.OfferModal
import com.solvatia.driver24.dashboard.SlidingImageBanner_Adapter
import com.solvatia.driver24.factory.networking.ApiResponseListner
import com.solvatia.driver24.factory.utils.UtilSharedPreference
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.fragment_choose_your_car.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

// Int-argument overload of Timer.schedule: runs the task after delay, then every time ms.
private fun Timer.schedule(timerTask: TimerTask, delay: Int, time: Int) = schedule(timerTask, delay.toLong(), time.toLong())

class ChooseYourCarFragment : Fragment(),ApiResponseListner {

    // These are the defaults used if the user taps Next without changing anything: carType
    // "hatchback" and carService "manual". bookingType and tripType come from the arguments.
    var carType = "hatchback"
    private var bookingType: String = ""
    private var tripType: String = ""
    private var carSelection:String= "new"
    private var carService: String = "manual"

    private lateinit var slidingimagebannerAdapter: SlidingImageBanner_Adapter
    // The page number sent with the offer request. Nothing here changes it from 1.
    private var PAGE_START = 1
    lateinit var model: OfferModal
    // offerList holds every offer from the last reply. tempofferList holds the offer_type "2"
    // subset and is the list the banner adapter was built with, so it is cleared and refilled in
    // place rather than replaced.
    private var offerList: MutableList<OfferModal.OfferListBean> = ArrayList()
    private var tempofferList: MutableList<OfferModal.OfferListBean> = ArrayList()
    private var isPremium = false
    // The banner's period in milliseconds, passed to the Int overload of schedule.
    val time = 4000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The toolbar title is set only when the "bookingType" key is present. For example,
        // "local" and "oneWay" give "LOCAL-ONEWAY TRIP".
        if(arguments != null){
            if(arguments!!.containsKey("bookingType")){
                // Calling toString on a missing value turns it into the text "null", not an empty
                // string.
                bookingType = arguments!!.getString("bookingType").toString()
                tripType = arguments!!.getString("tripType").toString()
                val activity : DashboardActivity_Drivers = activity as DashboardActivity_Drivers
                activity.setToolbar(false,"${bookingType.toUpperCase()}-${tripType.toUpperCase()} TRIP")
            }
        }
        return inflater.inflate(R.layout.fragment_choose_your_car, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without arguments this navigates to the booked-driver screen, but the rest of the method
        // still runs. The arguments!! below then throws inside the try and is logged.
        if(arguments == null){
            Navigation.findNavController(view).navigate(R.id.action_chooseYourCarFragment_to_driverBookedFragment)
        }

        // initListener must run before initView, because initView performs a click that needs the
        // listeners in place.
        initListener()
        initView()

        fetchOfferList()

        try {
            // A trip_id without is_payment_notification leads to the booked-driver screen, and a
            // trip_id with it leads to payment. Either way only trip_id is passed on.
            if(arguments!!.containsKey("trip_id"))
            {
                if(!arguments!!.containsKey("is_payment_notification"))
                {
                    val bundle = bundleOf("trip_id" to arguments!!.getString("trip_id"))
                    Navigation.findNavController(view).navigate(R.id.action_chooseYourCarFragment_to_driverBookedFragment,bundle)
                }
            }
            if(arguments!!.containsKey("trip_id"))
            {
                if(arguments!!.containsKey("is_payment_notification"))
                {
                    val bundle = bundleOf("trip_id" to arguments!!.getString("trip_id"))
                    Navigation.findNavController(view).navigate(R.id.action_chooseYourCarFragment_to_paymentFragment2,bundle)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The adapter is bound to tempofferList while it is still empty. onSuccess fills that same
        // list later.
        val bannerLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerview.isNestedScrollingEnabled = false
        recyclerview.layoutManager = bannerLayoutManager
        slidingimagebannerAdapter =
            SlidingImageBanner_Adapter(tempofferList)
        recyclerview.adapter = slidingimagebannerAdapter

        // Auto-scrolls the offer banner one item at a time, wrapping back to the first item
        Timer().schedule(
            object : TimerTask() {
                // This runs on the Timer's own background thread, not the main thread, every 4000
                // ms from the moment it is scheduled.
                override fun run() {
                    // Once the screen's view is gone the banner is too, and the timer stops.
                    if (recyclerview == null) {
                        cancel()
                        return
                    }
                    // With 3 banner items, the last fully visible position moves 0 → 1 → 2 and
                    // then back to 0.
                    if (bannerLayoutManager.findLastCompletelyVisibleItemPosition() < slidingimagebannerAdapter.itemCount - 1) {
                        bannerLayoutManager.smoothScrollToPosition(
                            recyclerview, RecyclerView.State(),
                            bannerLayoutManager.findLastCompletelyVisibleItemPosition() + 1
                        )
                    } else if (bannerLayoutManager.findLastCompletelyVisibleItemPosition() == slidingimagebannerAdapter.itemCount - 1) {
                        bannerLayoutManager.smoothScrollToPosition(
                            recyclerview, RecyclerView.State(), 0
                        )
                    }
                }
            },
            0,
            time
        )

    }

    // Requests the first page of offers. The reply reaches onSuccess with the "offerList" tag, or
    // onFailure or onException.
    private fun fetchOfferList() {
        val sharedPreference = UtilSharedPreference(context!!)
        val session = sharedPreference.getValueString("session_key")
        val user_id = sharedPreference.getValueString("userid")
        val apiService =
            OfferApiService(context)
        apiService.Connect(session,user_id,PAGE_START.toString(),this)
    }

    private fun initView() {
        // The manual or automatic tab is clicked programmatically, so its styling and its listener
        // run as if the user had tapped it. With the defaults, that is the manual tab.
        if(carService == "manual"){
            textView_action_manual.performClick()
        }

        if(carService == "automatic"){
            textView_action_automatic.performClick()
        }
    }

    private fun initListener() {
        // Each tab click restyles the pair and records the choice in carService, which
        // openTimeSelectionFragment later maps to type_vehicle.
        textView_action_manual.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                tabSelectionInitView(textView_action_manual,textView_action_automatic)
                carService = "manual"
            }
        })

        textView_action_automatic.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                tabSelectionInitView(textView_action_automatic,textView_action_manual)
                carService = "automatic"
            }
        })

        // Each car tile highlights itself, dims the other three and records carType. The premium
        // click that follows 250 ms later navigates, so any car tap leads on to the next screen.
        linerLayout_hatchback.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                selectedCar(imageView_hatchback,textView_hatchback,linerLayout_hatchback) // hatchback click view selection

                unselectCar(imageView_sedan,textView_sedan,linerLayout_sedan)
                unselectCar(imageView_suv,textView_suv,linearLayout_suv)
                unselectCar(imageView_luxary,textView_luxary,linearLayout_luxary)

                carType = "hatchback"
                // After a short delay, select the premium driver option on the main thread
                GlobalScope.launch {
                    delay(250)
                    launch(Dispatchers.Main) {
                        // The premium click must run on the main thread because it changes views
                        // and navigates, so it is posted back there after the delay on the
                        // background dispatcher.
                        linearlayout_premium.performClick()
                    }
                }
            }
        })

        linerLayout_sedan.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                unselectCar(imageView_hatchback,textView_hatchback,linerLayout_hatchback)

                selectedCar(imageView_sedan,textView_sedan,linerLayout_sedan)// sedan click view selection

                unselectCar(imageView_suv,textView_suv,linearLayout_suv)
                unselectCar(imageView_luxary,textView_luxary,linearLayout_luxary)
                carType = "sedan"
                GlobalScope.launch {
                    delay(250)
                    launch(Dispatchers.Main) {
                        linearlayout_premium.performClick()
                    }
                }
            }
        })

        linearLayout_suv.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                unselectCar(imageView_hatchback,textView_hatchback,linerLayout_hatchback)
                unselectCar(imageView_sedan,textView_sedan,linerLayout_sedan)

                selectedCar(imageView_suv,textView_suv,linearLayout_suv)// suv click view selection

                unselectCar(imageView_luxary,textView_luxary,linearLayout_luxary)
                carType = "suv"
                GlobalScope.launch {
                    delay(250)
                    launch(Dispatchers.Main) {
                        linearlayout_premium.performClick()
                    }
                }
            }
        })

        linearLayout_luxary.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                unselectCar(imageView_hatchback,textView_hatchback,linerLayout_hatchback)
                unselectCar(imageView_sedan,textView_sedan,linerLayout_sedan)
                unselectCar(imageView_suv,textView_suv,linearLayout_suv)

                selectedCar(imageView_luxary,textView_luxary,linearLayout_luxary) // luxary click view selection
                  carType = "luxury"
                GlobalScope.launch {
                    delay(250)
                    launch(Dispatchers.Main) {
                        linearlayout_premium.performClick()
                    }
                }
            }
        })

        // Shows premium as selected, sets isPremium and navigates at once. This is the click the
        // car tiles trigger after their delay.
        linearlayout_premium.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                imageView_premium.setImageResource(R.drawable.uniform_driver_enabled)
                imageView_normal.setImageResource(R.drawable.normal_driver)

                textView_action_normal.setTextColor(resources.getColor(R.color.colorBlackRelated))
                textView_action_premium.setTextColor(resources.getColor(R.color.colorPrimary))

                isPremium = true
                openTimeSelectionFragment()
            }
        })

        // Shows normal as selected, clears isPremium and navigates at once.
        linearLayout_normal.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                imageView_premium.setImageResource(R.drawable.uniform_driver)
                imageView_normal.setImageResource(R.drawable.normal_driver_enable)

                textView_action_premium.setTextColor(resources.getColor(R.color.colorBlackRelated))
                textView_action_normal.setTextColor(resources.getColor(R.color.colorPrimary))

                isPremium = false
                openTimeSelectionFragment()
            }
        })

        button_next_driver_specification2.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Navigates with whatever choices the fields hold at that moment.
                openTimeSelectionFragment()
            }
        })
    }

    // Maps the choice strings to ids. For example, "sedan", "outStation", "round" and "automatic"
    // give vehicle_type_id "2", trip_type_id "2", trip_side_id "2" and type_vehicle "1". Any
    // unrecognised string maps to "".
    private fun openTimeSelectionFragment() {
        val bundle = bundleOf(
            "carType" to carType,
            "bookingType" to bookingType,
            "tripType" to tripType
        )
        val vehicle_type_id = when(carType){
            "hatchback" -> "1"
            "sedan" -> "2"
            "suv" -> "3"
            "luxury" -> "4"
            else -> ""
        }

        val trip_type_id = when(bookingType){
            "local" -> "1"
            "outStation" -> "2"
            else -> ""
        }

        val trip_side_id = when(tripType){
            "oneWay" -> "1"
            "round" -> "2"
            else -> ""
        }

        val type_vehicle = when(carService){
            "manual" -> "0"
            "automatic" -> "1"
            else -> ""
        }
        bundle.putString("vehicle_type_id",vehicle_type_id)
        bundle.putString("trip_type_id",trip_type_id)
        bundle.putString("trip_side_id",trip_side_id)
        bundle.putString("type_vehicle",type_vehicle)
        // service_type is always sent as "0", whichever driver option is selected.
        bundle.putString("service_type","0")
        // The locations and coordinates are copied from this fragment's arguments and are null
        // when absent. BookingDetailFragment reads all of them with !!.
        bundle.putString("pickup_location",arguments?.getString("pickup_location"))
        bundle.putString("destination_location",arguments?.getString("destination_location"))
        bundle.putString("desti_lat",arguments?.getString("desti_lat"))
        bundle.putString("desti_lng",arguments?.getString("desti_lng"))
        bundle.putString("pickup_lat",arguments?.getString("pickup_lat"))
        bundle.putString("pickup_lng",arguments?.getString("pickup_lng"))

        // This navigates by destination id rather than by action, and does nothing when the view
        // is null.
        view?.let { Navigation.findNavController(it).navigate(R.id.timeAndDateFragment,bundle) }
    }

    private fun tabSelectionInitView(textView_selected:TextView,textView_unSelect:TextView) {
        // The selected tab gets the filled background with white text, and the other tab gets the
        // outlined background with primary-coloured text.
        textView_selected.setBackgroundResource(R.drawable.curly_button_colored_drawable)
        textView_selected.setTextColor(Color.WHITE)
        textView_unSelect.setTextColor(resources.getColor(R.color.colorPrimary))
        textView_unSelect.setBackgroundResource(R.drawable.curly_button_drawable)
    }

    fun unselectCar(imageView:ImageView,textView:TextView,linerLayout: LinearLayout){
        // Only the tile background and the label colour change; the image parameter is not
        // touched.
        linerLayout.setBackgroundResource(R.drawable.light_curly_button_colored_disable_drawable)
        textView.setTextColor(resources.getColor(R.color.colorBlackRelated))
    }

    fun selectedCar(imageView:ImageView,textView:TextView,linerLayout: LinearLayout){
        linerLayout.setBackgroundResource(R.drawable.light_curly_button_colored_drawable)
        textView.setTextColor(resources.getColor(android.R.color.white))
    }

    override fun onSuccess(tag: String?, superCastClass: Any?) {
        // With a trip_id this screen has already moved on when the offers arrive, and its views are gone.
        if (!isVisible) return
        // Only offers with offer_type "2" reach the banner. For example, types "1", "2", "2" give
        // two banner items.
        if (tag.equals("offerList")) {
            model = superCastClass as OfferModal
            offerList.clear()
            tempofferList.clear()
            var model_IsFound = false
            val apilist: List<OfferModal.OfferListBean> = model.getOffer_list()
            offerList.addAll(apilist)
            if (offerList.size > 0) {
                for (i in 0 until offerList.size) {
                    if(offerList[i].offer_type == "2"){
                        model_IsFound = true
                        tempofferList.add(offerList[i])
                    }

                }
            }

            // The indicator and the banner group are set up only when at least one matching offer
            // exists. Otherwise the group keeps its layout visibility.
            if (model_IsFound) {
                group_choose_your_driver.visibility = View.VISIBLE
                recyclerViewIndicatorChooseCarFragment.setRecyclerView(recyclerview)
                recyclerViewIndicatorChooseCarFragment.forceUpdateItemCount()
                recyclerViewIndicatorChooseCarFragment.setCurrentPosition(0)
                recyclerViewIndicatorChooseCarFragment.setItemCount(tempofferList.size)
                recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        // Once a scroll settles, the indicator follows the first fully visible
                        // item.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            val layoutManager = recyclerView.layoutManager as  LinearLayoutManager?
                            val position : Int = layoutManager!!.findFirstCompletelyVisibleItemPosition()
                            recyclerViewIndicatorChooseCarFragment.setCurrentPosition(position)
                        }
                    }
                })
                // The adapter already holds tempofferList, so notifying it is enough to show the
                // refilled items.
                slidingimagebannerAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onFailure(message: String?) {
        // An empty offer list is not treated as an error, so this message is silenced, ignoring
        // case. Every other failure is toasted while the screen is still there.
        if (context == null || message.equals("Offer list not found.", ignoreCase = true)) {
            return
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    override fun onException(message: String?) {
        // Exceptions are toasted whenever a context exists, even if the screen is not visible.
        if (context == null) return
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
