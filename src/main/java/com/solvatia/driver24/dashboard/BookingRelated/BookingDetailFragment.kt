/*
 * Shows a booking summary built from navigation arguments, asks the server for an estimated bill,
 * and then lets the user add insurance, apply a promo code, view the extra charges and confirm the
 * booking. The fragment is the ApiResponseListner for its own requests, and onSuccess tells the
 * replies apart by tag. The estimate reply sets trip_id and trip_amountDetail, and later actions
 * depend on them: booking is sent only once trip_id is no longer "0", and the charges dialog opens
 * only once amounts exist. Success replies that arrive while the fragment is not visible are
 * ignored. A session-expired failure is acted on even then: it clears the stored preferences and
 * opens the login screen.
 */
package com.solvatia.driver24.dashboard.BookingRelated

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import com.solvatia.driver24.R
import com.solvatia.driver24.autheroisation.login.LoginActivity
import com.solvatia.driver24.dashboard.BookingRelated.apiService.AddInsuranceApiService
import com.solvatia.driver24.dashboard.BookingRelated.apiService.ConfirmBookingApiService
import com.solvatia.driver24.dashboard.BookingRelated.apiService.GetEstimateBillApiService
import com.solvatia.driver24.dashboard.BookingRelated.model.GetEstimateBillModel
import com.solvatia.driver24.dashboard.BookingRelated.model.TripAmount
import com.solvatia.driver24.dashboard.BookingRelated.promo.PromoCodeApply
import com.solvatia.driver24.dashboard.BookingRelated.promo.PromoCodesActivity
import com.solvatia.driver24.dashboard.BookingRelated.promo.PromoCouponsModel
import com.solvatia.driver24.dashboard.DashboardActivity_Drivers
import com.solvatia.driver24.dashboard.model.BaseModel
import com.solvatia.driver24.factory.networking.ApiResponseListner
import com.solvatia.driver24.factory.utils.UtilSharedPreference
import java.text.SimpleDateFormat

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class BookingDetailFragment : Fragment(), ApiResponseListner {
    /**
     * Holds the amounts from the latest estimate reply. It stays null until that reply arrives,
     * and the additional-charges icon does nothing until then.
     */
    private var trip_amountDetail: TripAmount? = null
    /**
     * The insurance charge as text from the estimate reply, sent back with each add-insurance
     * request.
     */
    private var insuranceCharge = ""
    /**
     * The promo discount as text. It is "0.0" until a promo is applied in onActivityResult and is
     * handed to AdditionalChargesDialog, which parses it as a Double.
     */
    private var discount = "0.0"
    /**
     * Replies are routed by tag: "bookingADriver" carries the estimate, and "confirmBooking"
     * carries a message that is shown to the user.
     */
    override fun onSuccess(tag: String, superCastClass: Any?) {
        if (isVisible) {
            if (tag.equals("bookingADriver")) {
                val model = superCastClass as GetEstimateBillModel
                if (model.trip_amount != null) {
                    val trip_amount = model.trip_amount
                    trip_amountDetail = trip_amount
                    // The server's trip id replaces "0" here, which enables the book button.
                    // Insurance, promo and confirm requests all send this value.
                    trip_id = model.trip_id.toString()
                    requireView().findViewById<TextView>(R.id.textView_total_amount).text =
                            "₹ " + trip_amount?.total_charge
                    requireView().findViewById<TextView>(R.id.textView_insurance_text_value).text =
                            "Secure your ride with insurance cost " + trip_amount?.insurance_charge + "-/."
                    insuranceCharge = trip_amount?.insurance_charge.toString()
                    // An is_allow_insurance of 0 hides the insurance group, and any other value
                    // shows it.
                    if (trip_amount?.is_allow_insurance == 0) {
                        requireView().findViewById<Group>(R.id.group_insurance).visibility = View.GONE
                    } else {
                        requireView().findViewById<Group>(R.id.group_insurance).visibility = View.VISIBLE
                        // Insurance is requested on as soon as it is allowed. This call reads
                        // trip_id and insuranceCharge, so it must stay after both are assigned
                        // above.
                        addInsurance("1");
                    }
                }
            } else if (tag.equals("confirmBooking")) {

                val baseModel = superCastClass as BaseModel
                showalertdialog(baseModel.message)

            } else if (tag.equals("coupanList")) {

                val model = superCastClass as PromoCouponsModel
                model.coupan_list.size

            }

        }
    }

    /**
     * Builds a title-less, non-cancelable dialog with a transparent window background, so only the
     * layout's own shape shows. Its only exit is the dismiss icon, which closes the dialog and
     * then navigates home.
     */
    private fun showalertdialog(message: String) {

        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_booking_confirmation_info)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val body = dialog.findViewById<TextView>(R.id.textView_content)
        body.text = message
        val dismissButton = dialog.findViewById<ImageView>(R.id.imageView_action_dismiss)
        dismissButton.setOnClickListener {

            dialog.dismiss()
            // The fragment's view is read when the icon is tapped. If the view has been destroyed
            // by then, navigation is skipped.
            val view = view
            if (view != null) {

                val args = Bundle()
                args.putString("trip_id", trip_id)
                args.putString("desti_lat", requireArguments().getString("desti_lat"))
                args.putString("desti_lng", requireArguments().getString("desti_lng"))
                // NavController.navigate throws when the current destination has no such action,
                // for example after the fragment has already left this screen. That exception is
                // caught and logged here.
                try {

                    Navigation.findNavController(view)
                            .navigate(R.id.action_bookingDetailFragment_to_homeFragment)

                } catch (e: Exception) {

                    e.printStackTrace()

                }
            }
        }
        dialog.show()
    }

    /**
     * The toast needs the fragment to be visible, but the session check does not. The message must
     * match the text exactly, case included. requireContext throws when the fragment is detached,
     * and the catch absorbs that.
     */
    override fun onFailure(message: String?) {
        if (isVisible) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        try {
            if (message == "Session expired. Please login Again to Continue.") {
                UtilSharedPreference(requireContext()).clearSharedPreference()
                startActivity(Intent(requireContext(), LoginActivity::class.java))
                requireActivity().finish()
            }
        } catch (e: Exception) {

            e.printStackTrace()
        }
    }

    override fun onException(message: String?) {
        if (isVisible) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * The estimate strings are read from the arguments in getData and kept for
     * AdditionalChargesDialog's food-label rule.
     */
    var estimate_days = "0"
    var estimate_hours = "0"

    /**
     * The host activity must be a DashboardActivity_Drivers, or this cast throws
     * ClassCastException.
     */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? { // Inflate the layout for this fragment
        (activity as DashboardActivity_Drivers)
                .setToolbar(
                        false,
                        "BOOKING DETAIL"
                )
        return inflater.inflate(
                R.layout.fragment_booking_detail,
                container, false
        )
    }

    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // initView hides the insurance group first, so it stays hidden until the estimate reply
        // allows it. getData runs last and starts the request whose reply fills the rest of the
        // screen.
        initView()
        initListeners()
        getData()
    }

    private fun initView() {
        requireView().findViewById<Group>(R.id.group_insurance).visibility = View.GONE

    }

    /**
     * Reads the booking choices from the arguments, fills the summary rows and requests the
     * estimate with the same values. Each argument read with !! must be present, or a
     * NullPointerException is thrown.
     */
    private fun getData() {
        val args = requireArguments()
        val vehicle_type_id = args.getString("vehicle_type_id")!!
        val trip_type_id = args.getString("trip_type_id")!!
        val trip_side_id = args.getString("trip_side_id")!!
        val type_vehicle = args.getString("type_vehicle")!!
        val service_type = args.getString("service_type")!!
        // A service_type of "0" shows Normal, and any other value, such as "1", shows Premium.
        if (service_type.equals("0")) {
            requireView().findViewById<TextView>(R.id.textView_service_type).text =
                    "Normal"
        } else {
            requireView().findViewById<TextView>(R.id.textView_service_type).text =
                    "Premium"
        }
        var car_type = ""
        // Vehicle ids "1" to "4" map to Hatchback, Sedan, Suv and Luxury, and any other id leaves
        // car_type empty. Luxury also sets the service text to Premium, whatever service_type
        // said.
        if (vehicle_type_id.equals("1")) car_type =
                "Hatchback" else if (vehicle_type_id.equals(
                        "2"
                )
        ) car_type = "Sedan" else if (vehicle_type_id.equals(
                        "3"
                )
        ) car_type = "Suv" else if (vehicle_type_id.equals(
                        "4"
                )
        ) {

            car_type = "Luxury";
            requireView().findViewById<TextView>(R.id.textView_service_type).text =
                    "Premium"
        }
        var status = ""
        // A type_vehicle of "0" reads Manual and anything else reads Automatic, so the row shows,
        // for example, "Manual - Sedan".
        status = if (type_vehicle.equals("0")) {
            "Manual"
        } else {
            "Automatic"
        }
        requireView().findViewById<TextView>(R.id.textView_car_type).text =
                "$status - $car_type"
        val start_date = args.getString("start_date")!!
        val start_time = args.getString("start_time")!!
        estimate_days = args.getString("estimate_days")!!
        estimate_hours = args.getString("estimate_hours")!!
        var pickup_location = ""
        // Only the pickup location is read inside a try. If it is missing, the !! throws, the
        // exception is logged, and getData returns before the dates, locations and estimate
        // request are handled.
        try {

            pickup_location = args.getString("pickup_location")!!

        } catch (e: Exception) {

            e.printStackTrace()
            return
        }
        val destination_location = args.getString("destination_location")!!
        val desti_lat = args.getString("desti_lat")!!
        val desti_lng = args.getString("desti_lng")!!
        val pickup_lat = args.getString("pickup_lat")!!
        val pickup_lng = args.getString("pickup_lng")!!
        // start_date is parsed as year-month-day and shown as day/month/year. Any other format
        // makes parse throw ParseException, which nothing here catches.
        var sdf = SimpleDateFormat("yyyy-MM-dd")
        val startDate = sdf.parse(start_date)
        sdf = SimpleDateFormat("dd/MM/yyyy")
        val formatedDate = sdf.format(startDate)
        requireView().findViewById<TextView>(R.id.textView_start_date_time).text =
                "$formatedDate $start_time"
        // Days are shown only when the string is not exactly "0". Days "1" with hours "5" gives
        // "Estimated Time: 1 days 5 hours", and days "0" with hours "5" gives "Estimated Time: 5
        // hours".
        if (!estimate_days.equals("0"))
            requireView().findViewById<TextView>(R.id.textView_estimated_datte_time).text =
                    "Estimated Time: " + estimate_days + " days " + estimate_hours + " hours"
        else
            requireView().findViewById<TextView>(R.id.textView_estimated_datte_time).text =
                    "Estimated Time: " + estimate_hours + " hours"

        requireView().findViewById<TextView>(R.id.textView_pickup_location).text =
                pickup_location
        requireView().findViewById<TextView>(R.id.textView_drop_location).text =
                destination_location
        fetchData(
                vehicle_type_id,
                trip_type_id,
                trip_side_id,
                type_vehicle,
                service_type,
                start_date,
                start_time,
                estimate_days,
                estimate_hours,
                pickup_location,
                destination_location,
                desti_lat,
                desti_lng,
                pickup_lat,
                pickup_lng
        )
    }

    /**
     * The value "0" means no estimate has arrived yet, so the first estimate request sends "0" as
     * its trip id.
     */
    var trip_id = "0"
    private fun fetchData(
            car_type_vehicle_type: String,
            trip_type: String,
            trip_side: String,
            trip_vehicle_id: String,
            service_type: String,
            start_date: String,
            start_time: String,
            estimate_days: String,
            estimate_hours: String,
            pickup_loc: String,
            destination_loc: String,
            destination_lat: String,
            destination_lng: String,
            pickup_lat: String,
            pickup_lng: String
    ) {
        val tripId = trip_id
        // The session key and user id are read from shared preferences and accompany every request
        // this fragment makes.
        val utilSharedPreference =
                UtilSharedPreference(
                        requireContext()
                )
        val sessionkey = utilSharedPreference.getValueString("session_key")
        val userid = utilSharedPreference.getValueString("userid")
        val getEstimateBillApiService =
                GetEstimateBillApiService(requireContext())
        // This fragment is passed as the listener, so the reply arrives in onSuccess with the
        // "bookingADriver" tag or in onFailure or onException.
        getEstimateBillApiService.Connect(
                sessionkey,
                userid,
                tripId,
                car_type_vehicle_type,
                trip_type,
                trip_side,
                trip_vehicle_id,
                service_type,
                start_date,
                start_time,
                estimate_days,
                estimate_hours,
                pickup_loc,
                destination_loc,
                destination_lat,
                destination_lng,
                pickup_lat,
                pickup_lng,
                this
        )
    }

    private fun initListeners() {
        // A tap hides the button itself and sets a left icon on each summary row. The payment row
        // has its icons cleared. With no context, the icons are null and the rows show none.
        requireView().findViewById<TextView>(R.id.button_additional_charges).setOnClickListener {
            requireView().findViewById<TextView>(R.id.button_additional_charges)
                    .visibility = View.GONE
            val icRedPin = context?.let { ContextCompat.getDrawable(it, R.drawable.ic_info_placeholder) }
            val icCalendar = context?.let { ContextCompat.getDrawable(it, R.drawable.ic_info_calender) }
            val icCar = context?.let { ContextCompat.getDrawable(it, R.drawable.ic_info_front_sedan) }
            val icSteering =
                    context?.let {
                        ContextCompat.getDrawable(
                                it,
                                R.drawable.ic_info_car_steering
                        )
                    }
            val icGreenPin =
                    context?.let {
                        ContextCompat.getDrawable(
                                it,
                                R.drawable.destination_drawable
                        )
                    }
            requireView().findViewById<TextView>(R.id.textView_pickup_location)
                    .setCompoundDrawablesWithIntrinsicBounds(icRedPin, null, null, null)
            requireView().findViewById<TextView>(R.id.textView_start_date_time)
                    .setCompoundDrawablesWithIntrinsicBounds(icCalendar, null, null, null)
            requireView().findViewById<TextView>(R.id.textView_estimated_datte_time)
                    .setCompoundDrawablesWithIntrinsicBounds(icCalendar, null, null, null)
            requireView().findViewById<TextView>(R.id.textView_car_type)
                    .setCompoundDrawablesWithIntrinsicBounds(icCar, null, null, null)
            requireView().findViewById<TextView>(R.id.textView_service_type)
                    .setCompoundDrawablesWithIntrinsicBounds(icSteering, null, null, null)
            requireView().findViewById<TextView>(R.id.textView_drop_location)
                    .setCompoundDrawablesWithIntrinsicBounds(icGreenPin, null, null, null)
            requireView().findViewById<TextView>(R.id.textView_payment_option)
                    .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
        requireView().findViewById<TextView>(R.id.button_book_driver).setOnClickListener {
            // Confirmation is sent only after the estimate has set trip_id. Taps before that do
            // nothing.
            if (!trip_id.equals("0"))
                confirmBooking();
        }
        requireView().findViewById<TextView>(R.id.textView_payment_option).setOnClickListener {
        }
        requireView().findViewById<ImageView>(R.id.imageView_additional_charge).setOnClickListener {

            val hostActivity = activity
            // The dialog opens only when there is a host activity and the estimate amounts have
            // arrived. It receives the current discount, so an applied promo is reflected in its
            // total.
            if (hostActivity != null && trip_amountDetail != null) AdditionalChargesDialog(
                    trip_amountDetail!!, discount,
                    estimate_hours, estimate_days
            )
                    .show(hostActivity.getSupportFragmentManager(), "additional")

        }
        requireView().findViewById<TextView>(R.id.textView_promo_code).setOnClickListener {
            openPromoCodeDialog()
        }
        // Each change of the switch sends its own request, with status "1" when checked and "0"
        // when unchecked.
        requireView().findViewById<Switch>(R.id.switch_insurance_allowance).setOnCheckedChangeListener { compoundButton, isCheck ->
            if(isCheck)
                addInsurance("1")
            else addInsurance("0");
        }
    }

    /**
     * Sends the current trip_id, the on/off status and insuranceCharge as the estimate reply gave
     * it.
     */
    private fun addInsurance(status: String) {

        val tripId = trip_id
        val utilSharedPreference =
                UtilSharedPreference(
                        requireContext()
                )
        val sessionkey = utilSharedPreference.getValueString("session_key")
        val userid = utilSharedPreference.getValueString("userid")
        val addInsuranceApiService =
                AddInsuranceApiService(requireContext())
        addInsuranceApiService.Connect(
                sessionkey,
                userid,
                tripId,
                status,
                insuranceCharge,
                this
        )
    }

    /**
     * Opens the promo screen with the trip id and coupon_type "0". Its result comes back to
     * onActivityResult under request code 85.
     */
    private fun openPromoCodeDialog() {

        val i = Intent(context, PromoCodesActivity::class.java)
        i.putExtra("trip_id", trip_id)
        i.putExtra("coupon_type", "0")
        startActivityForResult(i, 85)

    }

    /**
     * The reply comes back with the "confirmBooking" tag, whose message is shown in the
     * confirmation dialog.
     */
    private fun confirmBooking() {
        val tripId = trip_id
        val utilSharedPreference =
                UtilSharedPreference(
                        requireContext()
                )
        val sessionkey = utilSharedPreference.getValueString("session_key")
        val userid = utilSharedPreference.getValueString("userid")
        val confirmBookingApiService =
                ConfirmBookingApiService(requireContext())
        confirmBookingApiService.Connect(sessionkey, userid, tripId, this)
    }

    /**
     * Only request code 85 with RESULT_OK is handled, and every other result leaves the screen
     * unchanged. In that case data and its promo_model must be non-null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 85) {
            if (resultCode == Activity.RESULT_OK) {

                val promo_model = data!!.getParcelableExtra<PromoCodeApply>("promo_model")
                // The total is replaced by the promo's total_amount as a plain number, without the
                // "₹ " prefix the estimate reply used.
                requireView().findViewById<TextView>(R.id.textView_total_amount).text =
                        promo_model!!.total_amount.toString()
                // The stored discount is what the additional-charges dialog later subtracts from
                // total_charge.
                discount = promo_model.discount.toString()
                requireView().findViewById<TextView>(R.id.textView_promo_code).text =
                        data.getStringExtra("promo_name")
            }
        }

    }
}
