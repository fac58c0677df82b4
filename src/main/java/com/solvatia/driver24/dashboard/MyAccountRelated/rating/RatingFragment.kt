/*
 * Shows one trip's photo and name, loads a list of compliments into a horizontal list, and lets
 * the user submit a star rating with an optional comment, chosen compliments and a like or
 * dislike. The trip-detail, compliment and rating requests all report back through the
 * ApiResponseListner callbacks, and onSuccess tells them apart by tag string. The compliments list
 * is shared with the adapter, and the like and dislike handlers set is_favorite, which is read at
 * submit time. Each request and listener is set up in onViewCreated because they use
 * requireView(). The "trip_id" argument must be present.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.rating

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.solvatia.driver24.R
import com.solvatia.driver24.autheroisation.login.LoginActivity
import com.solvatia.driver24.dashboard.DashboardHost
import com.solvatia.driver24.dashboard.MyAccountRelated.Trips.TripDetailModel
import com.solvatia.driver24.dashboard.MyAccountRelated.Trips.apiService.TripDetailApiService
import com.solvatia.driver24.dashboard.MyAccountRelated.rating.adapter.ComplimentsRecyclerViewAdapter
import com.solvatia.driver24.dashboard.MyAccountRelated.rating.apiService.ComplimentsApiService
import com.solvatia.driver24.dashboard.MyAccountRelated.rating.apiService.RatingApiService
import com.solvatia.driver24.dashboard.MyAccountRelated.rating.model.ComplimentModel
import com.solvatia.driver24.dashboard.UserExperienceDialogFragment
import com.solvatia.driver24.dashboard.model.BaseModel
import com.solvatia.driver24.factory.networking.ApiResponseListner
import com.solvatia.driver24.factory.utils.UtilSharedPreference

import kotlinx.android.synthetic.main.fragment_rating.view.*

import kotlin.math.roundToInt

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class RatingFragment : Fragment(), ApiResponseListner {

    /**
     * Holds "1" when like is chosen, "0" when dislike is chosen and "" when neither is, and is
     * sent unchanged with the rating.
     */
    var is_favorite = ""
    private var driverMobileNo = ""
    /**
     * The same list instance is handed to the adapter, so new results must be loaded into it in
     * place rather than by assigning a new list.
     */
    private val compliments = mutableListOf<ComplimentModel.ComplementListBean>()

    /**
     * The cast requires the hosting activity to implement DashboardHost; any other host throws
     * ClassCastException here.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (activity as DashboardHost).setToolbar(false, resources.getString(R.string.RATING))
        return inflater.inflate(R.layout.fragment_rating, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListeners()
        fetchTripDetail()
        fetchCompliments()

        // The adapter is attached after the requests are issued, and the complementList branch of
        // onSuccess dereferences this adapter with !!.
        requireView().recyclerView_compliments.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        requireView().recyclerView_compliments.adapter = ComplimentsRecyclerViewAdapter(this, compliments)
    }

    private fun fetchCompliments() {
         // The result comes back through onSuccess with tag "complementList".
         ComplimentsApiService(context).Connect(this)

        // The current state is read by comparing the image's constantState with the gray
        // drawable's. A tap on a gray like turns it blue, forces dislike gray and sets "1". A tap
        // on a blue like turns both gray and clears the choice, so the two can never both be blue.
        requireView().findViewById<ImageView>(R.id.img_like).setOnClickListener {
            if (requireView().findViewById<ImageView>(R.id.img_like).drawable.constantState ==
                    resources.getDrawable(R.drawable.like_gray).constantState) {
                requireView().findViewById<ImageView>(R.id.img_like).setImageDrawable(resources
                        .getDrawable(R.drawable.like_blue))
                requireView().findViewById<ImageView>(R.id.img_dislike).setImageDrawable(resources
                        .getDrawable(R.drawable.dis_like_gray))
                is_favorite = "1"
            } else {
                requireView().findViewById<ImageView>(R.id.img_like).setImageDrawable(resources
                        .getDrawable(R.drawable.like_gray))
                requireView().findViewById<ImageView>(R.id.img_dislike).setImageDrawable(resources
                        .getDrawable(R.drawable.dis_like_gray))
                is_favorite = ""
            }
        }

        // This mirrors the like handler: a gray dislike turns blue and forces like gray with "0",
        // and a second tap clears both.
        requireView().findViewById<ImageView>(R.id.img_dislike).setOnClickListener {
            if (requireView().findViewById<ImageView>(R.id.img_dislike).drawable.constantState ==
                    resources.getDrawable(R.drawable.dis_like_gray).constantState) {
                requireView().findViewById<ImageView>(R.id.img_dislike).setImageDrawable(resources
                        .getDrawable(R.drawable.dis_like_blue))
                requireView().findViewById<ImageView>(R.id.img_like).setImageDrawable(resources.
                        getDrawable(R.drawable.like_gray))
                 is_favorite = "0"
            } else {
                requireView().findViewById<ImageView>(R.id.img_like).setImageDrawable(resources.
                        getDrawable(R.drawable.like_gray))
                requireView().findViewById<ImageView>(R.id.img_dislike).setImageDrawable(resources
                        .getDrawable(R.drawable.dis_like_gray))
                 is_favorite = ""
            }
        }
    }

    private fun initListeners() {
        requireView().button_submit_rating.setOnClickListener {
            giveRating()
        }
    }

    private fun initView(tripDetailModel: TripDetailModel) {


        // An image is loaded only for a non-blank URL; context!! throws if the fragment is
        // detached.
        if (!tripDetailModel.trip_details.image_full_url.isBlank()) {
            Glide.with(context!!).load(tripDetailModel.trip_details.image_full_url)
                    .into(requireView().profile_image_header_view_rating)
        }

        val driverName = tripDetailModel.trip_details.driver_name
        requireView().textView_driver_name_rating.text = driverName
    }

    private fun giveRating() {


        val ratingService = RatingApiService(context)

        val sharedPreference = UtilSharedPreference(context!!)
        val sessionKey = sharedPreference.getValueString("session_key")
        val userId = sharedPreference.getValueString("userid")

        val tripId = arguments!!.getString("trip_id")
        // The bar value is rounded to a whole number, so 3.5 becomes "4" and 0.4 becomes "0",
        // which the check below rejects.
        val rating = requireView().ratingBar_feedback.rating.roundToInt().toString()
        val comment = requireView().editText_feedback_ratingBar.text.toString()
        var compliment_list = ""

        // A zero rating blocks submission with a toast, and no request is sent.
        if(rating == "0"){
            Toast.makeText(context,"Please Choose rating.",Toast.LENGTH_SHORT).show()
        }else{
            // Selected ids are joined with a trailing comma, so ids 2 and 5 give "2,5,". The
            // suffix is removed only for the emptiness test, so the sent value keeps the trailing
            // comma.
            for (model in compliments){
                if(model.isSelected){
                    compliment_list += model.id.toString()+","
                }
            }


            ratingService.Connect(sessionKey, userId, tripId, rating, comment,
                    if(compliment_list.removeSuffix(",").isNotEmpty()) compliment_list else "",
                    is_favorite,
                    this)
        }
    }

    private fun fetchTripDetail() {
        val tripService = TripDetailApiService(context)

        val sharedPreference = UtilSharedPreference(context!!)
        val sessionKey = sharedPreference.getValueString("session_key")
        val userId = sharedPreference.getValueString("userid")

        // arguments!! throws if the fragment was created without arguments.
        val tripId = this.arguments!!.getString("trip_id")
        tripService.Connect(sessionKey, userId, tripId, true, this)
    }

    override fun onSuccess(tag: String?, superCastClass: Any?) {

        // Results that arrive while the fragment is not visible are dropped, so no views are
        // touched.
        if (!isVisible)
            return

        if (tag.equals("tripRating", ignoreCase = false)) {
            val model = superCastClass as BaseModel
            // On success the server message is shown, the screen is popped, and then the
            // experience dialog may open on the activity.
            Toast.makeText(activity!!.applicationContext, model.message, Toast.LENGTH_SHORT).show()
            if (activity != null) {
                activity?.onBackPressed()
                openAppExperienceDialog()
            }
        } else if (tag.equals("tripDetail", ignoreCase = false)) {

            val tripDetailModel = superCastClass as TripDetailModel
            initView(tripDetailModel)
        }else if(tag.equals("complementList", ignoreCase = false)) {
            val model = superCastClass as ComplimentModel

            // Clearing and refilling in place keeps the adapter's reference valid before it is
            // notified.
            compliments.clear()
            compliments.addAll(model.complement_list)
            requireView().recyclerView_compliments.adapter!!.notifyDataSetChanged()
        }
    }

    override fun onFailure(message: String?) {
        // The toast depends on visibility, but the session check below runs either way.
        if (isVisible)
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()

        try {
            // Only this exact message logs the user out. Stored preferences are cleared, login is
            // started and the current activity is finished. Any exception, such as from context!!
            // when detached, is caught and printed.
            if (message.equals("Session expired. Please login Again to Continue.", ignoreCase = false)) {
                UtilSharedPreference(context!!).clearSharedPreference()
                val intent = Intent(context, LoginActivity::class.java)
                this.startActivity(intent)
                activity!!.finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Exception messages are shown only while the fragment is visible.
     */
    override fun onException(message: String?) {
        if (!isVisible)
            return
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    private fun openAppExperienceDialog() {
        val sharedPreference = UtilSharedPreference(activity!!)
        val UXDialog = UserExperienceDialogFragment()
        // The dialog appears only when "isFirstTimeRide" is true, and a missing key counts as
        // true.
        if (sharedPreference.getValueBoolean("isFirstTimeRide", true)) {
            UXDialog.show(activity!!.supportFragmentManager, "exp")
        }
    }

}
