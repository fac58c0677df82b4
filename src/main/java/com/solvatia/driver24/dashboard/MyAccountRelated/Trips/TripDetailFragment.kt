/*
 * Shows one trip's details and lets the user act on it. After the view is created it registers the
 * rating listener, then requests the trip by the trip_id argument; the reply comes back through
 * onSuccess, which fills the screen in initView. initView also wires buttons that start further
 * requests (rating edit, invoice email, cancel). Their replies reach the same onSuccess, onFailure
 * and onException callbacks and are told apart by tag. initView fills ratingId, driverName,
 * driverProfileUrl and pdf_link, which the listeners, the permission callback and the payment
 * navigation read later, so those actions only work once a trip has loaded.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.Trips

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.TypefaceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.Group
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation

import com.solvatia.driver24.R
import com.solvatia.driver24.autheroisation.login.LoginActivity
import com.solvatia.driver24.dashboard.BookingRelated.apiService.CancelTripApiService
import com.solvatia.driver24.dashboard.DashboardActivity_Drivers
import com.solvatia.driver24.dashboard.MyAccountRelated.Trips.apiService.EditRatingApiService
import com.solvatia.driver24.dashboard.MyAccountRelated.Trips.apiService.InvoiceEmailApiService
import com.solvatia.driver24.dashboard.MyAccountRelated.Trips.apiService.TripDetailApiService
import com.solvatia.driver24.dashboard.model.BaseModel
import com.solvatia.driver24.factory.networking.ApiResponseListner
import com.solvatia.driver24.factory.utils.Extra
import com.solvatia.driver24.factory.utils.UtilSharedPreference

import kotlin.math.roundToInt

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class TripDetailFragment : Fragment(), ApiResponseListner {
    /**
     * Id of the user's existing rating, taken from the first rating_list entry; while it is blank,
     * changes to the rating bar send no edit request.
     */
    private var ratingId = ""
    /**
     * Filled in initView and read only by openPaymentScreen, which passes this and driverName on
     * to the payment screen; both stay blank until a trip has loaded.
     */
    private var driverProfileUrl = ""
    private var driverName = ""

    /**
     * Every request started here passes this fragment as its listener, so each branch of the when
     * handles the reply for one tag, and an unmatched tag does nothing.
     */
    override fun onSuccess(tag: String?, superCastClass: Any?) {
        // Replies that arrive while the fragment is not added or has no shown view are dropped, so
        // initView's requireView calls only run with a view present.
        if (isVisible) {
            when (tag) {
                "tripDetail" -> initView((superCastClass as TripDetailModel).trip_details)
                "tripRating" -> {
                    // A rating edit and an invoice email both reply with a BaseModel, and only its
                    // message is shown as a toast.
                    val dataModel = superCastClass as BaseModel
                    Toast.makeText(activity!!.applicationContext, dataModel.message, Toast.LENGTH_SHORT).show()
                }
                "invoiceEmail" -> {
                    val dataModel = superCastClass as BaseModel
                    Toast.makeText(activity!!.applicationContext, dataModel.message, Toast.LENGTH_SHORT).show()
                }
                "userCancelTrip" -> {
                    try {
                        // A successful cancel leaves the screen through the host's back handling,
                        // and the try block keeps a missing activity from crashing the callback.
                        activity!!.onBackPressed()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }
        }
    }

    override fun onFailure(message: String?) {
        if (isVisible) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
         // This check runs even when the toast was skipped for a hidden fragment, and the message
         // must match this exact text for the logout to happen.
         try {
            if (message == "Session expired. Please login Again to Continue.") {
                // The stored session is wiped before the login screen starts, and the host
                // activity is finished so Back cannot return to the dashboard with the stale
                // session.
                UtilSharedPreference(context!!).clearSharedPreference()
                startActivity(Intent(context, LoginActivity::class.java))
                activity!!.finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onException(message: String?) {
        if (isVisible) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Saved so onRequestPermissionsResult can start the download once storage permission is
     * granted, because the permission reply arrives outside the click listener.
     */
    var pdf_link = ""
    /**
     * The cast requires this fragment to be hosted by DashboardActivity_Drivers; any other host
     * throws ClassCastException before the layout is inflated.
     */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        (activity as DashboardActivity_Drivers).setToolbar(false, "TRIP DETAILS")
        return inflater.inflate(R.layout.fragment_trip_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is registered before the trip is fetched, which is why initView clears
        // ratingId before it sets the bar's value.
        initListeners()
        fetchTripDetail()
    }

    private fun initListeners() {
        // The listener ignores fromUser, so it fires for both user taps and programmatic changes,
        // and it passes the current value of the ratingId field.
        requireView().findViewById<RatingBar>(R.id.ratingBar_feedback_trip_detail).setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
            giveRating(ratingId)
        }
    }


    private fun fetchTripDetail() {
        // The session key and user id come from shared preferences and the trip id from the
        // arguments, which must be present or the !! throws.
        TripDetailApiService(context).Connect(UtilSharedPreference(context!!).getValueString("session_key"),
                UtilSharedPreference(context!!).getValueString("userid"),
                arguments!!.getString("trip_id"), true, this)
    }

    private fun initView(tripDetails: TripDetails) {
        requireView().findViewById<TextView>(R.id.textView_trip_type).text = "${tripDetails.trip_type} (${tripDetails.trip_way})"
        requireView().findViewById<TextView>(R.id.textView_booking_date_trip_detail).text = tripDetails.created
        requireView().findViewById<TextView>(R.id.textView_pickup_location_trip_detail).text = tripDetails.pickup_location
        val destination_location = tripDetails.destination_location
        requireView().findViewById<TextView>(R.id.textView_start_date_trip_detail).text = tripDetails.pickup_date_time
        // A trip with no actual end time falls back to the estimated end time.
        requireView().findViewById<TextView>(R.id.textView_end_date_trip_detail).text = if (tripDetails.end_date_time.isNotEmpty()) tripDetails.end_date_time else tripDetails.estimated_date_time
        var estimated_Hours = tripDetails.estimated_hours
        var estimated_Days = tripDetails.estimated_days
        // Minutes are only available for a finished trip, so for any other trip the duration is
        // built from days and hours alone.
        var showMinuts = false
        var estimated_Minutes = "0"

        // A finished trip shows the actual duration instead of the estimate
        if (tripDetails.driver_status == 4) {
            showMinuts = true
            estimated_Minutes = tripDetails.actual_end_minutes
            estimated_Hours = tripDetails.actual_end_hours
            estimated_Days = tripDetails.actual_end_days
        }

        var durationText = ""
        // Parts are prepended in the order minutes, hours, days, and a part of "0" is skipped. For
        // example, a finished trip with minutes "30", hours "2" and days "0" shows "2 hours 30
        // minutes", while minutes "0", hours "3" and days "1" gives "1 days 3 hours " with a
        // trailing space.
        if (showMinuts && estimated_Minutes != "0") {
            durationText = "$estimated_Minutes minutes"
        }
        if (estimated_Hours != "0") {
            durationText = "$estimated_Hours hours $durationText"
        }
        if (estimated_Days != "0") {
            durationText = "$estimated_Days days $durationText"
        }
        requireView().findViewById<TextView>(R.id.textView_estimated_hours_trip_detail).text = durationText

        requireView().findViewById<TextView>(R.id.textView_payment_status_trip_detail).text = tripDetails.payment_status
        requireView().findViewById<TextView>(R.id.textView_amount_trip_detail).text = tripDetails.total_amount.toString()

        // Only when is_payment_got is "1" is the payment method shown; otherwise both its title
        // and its value are hidden.
        if (tripDetails.is_payment_got == "1") {
            requireView().findViewById<TextView>(R.id.textView_payment_method_trip_detail).text = tripDetails.payment_method
        } else {
            requireView().findViewById<TextView>(R.id.textView_payment_mode_title).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.textView_payment_method_trip_detail).visibility = View.GONE
        }
        driverName = tripDetails.driver_name
        requireView().findViewById<TextView>(R.id.textView_driver_name_trip_detail).text = driverName
        driverProfileUrl = tripDetails.image_full_url
        val mobile_number = tripDetails.mobile_number
        // Only the first entry of rating_list is used; an empty list hides the bar, so no rating
        // can be given.
        if (tripDetails.rating_list.size > 0) {
            // The rating is set before ratingId is filled in. The listener registered in
            // initListeners fires here with ratingId blank, also on a reload of a remade view, so
            // giveRating skips the request and no edit is sent back.
            ratingId = ""
            requireView().findViewById<RatingBar>(R.id.ratingBar_feedback_trip_detail).rating = tripDetails.rating_list[0].rating
            ratingId = tripDetails.rating_list[0].id.toString()
        } else {
            requireView().findViewById<RatingBar>(R.id.ratingBar_feedback_trip_detail).visibility = View.GONE
        }

        val destinationText = SpannableString("Destination - $destination_location")
        val driverPhoneText = SpannableString(" $mobile_number")

        destinationText.setSpan(RelativeSizeSpan(1f), 0, 14, 0) // set size
        driverPhoneText.setSpan(RelativeSizeSpan(1f), 0, 1, 0)// set size
        destinationText.setSpan(ForegroundColorSpan(Color.rgb(51, 51, 51)), 0, 14, 0)// set color
        driverPhoneText.setSpan(ForegroundColorSpan(Color.rgb(51, 51, 51)), 0, 1, 0)
        val boldSpan = TypefaceSpan("sans-serif-medium")

        destinationText.setSpan(boldSpan, 0, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        driverPhoneText.setSpan(boldSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        requireView().findViewById<TextView>(R.id.textView_destination_trip_detail).text = destination_location
        // The driver line shows the mobile number behind a leading space, and the styling spans
        // cover only that first character.
        requireView().findViewById<TextView>(R.id.textView_about_driver_feedback).text = driverPhoneText

        // The invoice group and its buttons are only set up when the trip has a PDF link;
        // otherwise the group keeps its layout visibility.
        if (tripDetails.pdf_link.isNotEmpty()) {
            pdf_link = tripDetails.pdf_link
            requireView().findViewById<Group>(R.id.group_invoice).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.button_download_invoice).setOnClickListener {
                // Without write permission the download waits for the permission reply, which is
                // matched by the same request code 126.
                if (ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 126)
                } else {
                    Extra.downloadPDF(tripDetails.pdf_link, context)
                }
            }
            // Asks the server to email the invoice for this trip, and the reply arrives under the
            // invoiceEmail tag.
            requireView().findViewById<Button>(R.id.button_send_invoice_on_email).setOnClickListener {
                InvoiceEmailApiService(context).Connect(UtilSharedPreference(context!!).getValueString("session_key"),
                        UtilSharedPreference(context!!).getValueString("userid"),
                        arguments!!.getString("trip_id"), this)
            }
        }

        val coming_from = arguments!!.getString("coming_from")

        // The driver line, along with its tap-to-dial handler, is hidden when no driver is
        // assigned or the screen was opened from booking history; the coming_from comparison
        // ignores case.
        if (tripDetails.driver_name == "Not Assign Yet" || "Booking History".equals(coming_from, true)) {
            requireView().findViewById<TextView>(R.id.textView_about_driver_feedback).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.textView_about_driver_feedback).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.textView_about_driver_feedback).setOnClickListener {
                callDriver(mobile_number)
            }
        }
        // A cancelled trip shows its amount as "0" and shows the cancelled label.
        if (tripDetails.driver_accept_status == "Cancel") {
            requireView().findViewById<AppCompatButton>(R.id.button_cancel_trip).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.textView_amount_trip_detail).text = "0"
            requireView().findViewById<TextView>(R.id.textView_cancelled_status).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.textView_cancelled_status).visibility = View.GONE
        }

        // This check runs after the cancel-status check, so can_cancel_trip alone decides whether
        // the cancel button ends up visible.
        if (tripDetails.can_cancel_trip.equals("1", true)) {
            requireView().findViewById<AppCompatButton>(R.id.button_cancel_trip).visibility = View.VISIBLE
            requireView().findViewById<AppCompatButton>(R.id.button_cancel_trip).setOnClickListener {
                openCancelTripDialog()
            }
        } else {
            requireView().findViewById<AppCompatButton>(R.id.button_cancel_trip).visibility = View.GONE
        }

        // Pay now appears only for a finished trip (driver_status 4) that the user has not paid
        // for (is_user_pay 0).
        if (tripDetails.driver_status == 4 && tripDetails.is_user_pay == 0) {
            requireView().findViewById<Button>(R.id.button_pay_now).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.button_pay_now).setOnClickListener {
                openPaymentScreen()
            }
        } else {
            requireView().findViewById<Button>(R.id.button_pay_now).visibility = View.GONE
        }
    }

    override fun onRequestPermissionsResult(
            requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        if (requestCode == 126) {
            // The download only starts when the first permission was granted and initView has
            // stored a link; a denial does nothing.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!TextUtils.isEmpty(pdf_link)) {
                    Extra.downloadPDF(pdf_link, context)
                }
            }
        }
    }

    private fun callDriver(mobileNumberContent: String) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call, so
        // it needs no call permission.
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$mobileNumberContent")
        startActivity(intent)
    }

    private fun giveRating(ratingId: String) {
        // The bar's float value is rounded with roundToInt, where a tie rounds up, so 3.5 is sent
        // as "4" and 2.4 as "2".
        val rating = requireView().findViewById<RatingBar>(R.id.ratingBar_feedback_trip_detail).rating.roundToInt().toString()
        // A blank id means no existing rating to edit, so nothing is sent; this also keeps
        // initView's programmatic update from sending a request.
        if (ratingId.isNotBlank()) {
            EditRatingApiService(context).Connect(UtilSharedPreference(context!!).getValueString("session_key"),
                    UtilSharedPreference(context!!).getValueString("userid"),
                    arguments!!.getString("trip_id"), rating, ratingId, this)
        }
    }

    private fun openCancelTripDialog() {
        // Only the YES button starts the cancel request; No just dismisses the dialog.
        val builder = AlertDialog.Builder(context!!)
        builder.setTitle("Cancel Trip!!")
        builder.setMessage("In Last 15 min from pickup time you will charges for cancel trip otherwise not." + "\n" + "Are you sure, you want to cancel the trip?")
        builder.setPositiveButton("YES") { _, _ ->
            cancelTrip()

        }
        builder.setNegativeButton("No") { dialogInterface, _ ->
            dialogInterface.dismiss()
        }
        val alertDialog = builder.create()
        alertDialog.show()
    }

    private fun cancelTrip() {
        // On success the reply comes back under the userCancelTrip tag, and onSuccess then leaves
        // this screen.
        CancelTripApiService(context).Connect(UtilSharedPreference(context!!).getValueString("session_key"),
                UtilSharedPreference(context!!).getValueString("userid"),
                arguments!!.getString("trip_id"), this)
    }

    private fun openPaymentScreen() {
        try {
            val bundle = Bundle()
            bundle.putString("trip_id", arguments!!.getString("trip_id"))
            bundle.putString("driver_name", driverName)
            bundle.putString("driver_profile", driverProfileUrl)
            // Navigation only happens while the view exists, and any exception thrown while
            // navigating is printed instead of crashing the click.
            view?.let { Navigation.findNavController(it).navigate(R.id.action_tripDetailFragment_to_paymentFragment, bundle) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
