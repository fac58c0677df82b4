/*
 * Lists the user's running trips. onViewCreated binds a RecyclerView to the fragment's own list
 * and requests the ongoing jobs, and the reply replaces the list contents in place and refreshes
 * the adapter. If the host activity implements OnListFragmentInteractionListener, it is captured
 * in onAttach, handed to the adapter when the view is built, and cleared in onDetach. Replies that
 * arrive while the fragment is not visible are dropped.
 */
package com.solvatia.driver24.dashboard.BookingRelated

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solvatia.driver24.R
import com.solvatia.driver24.dashboard.BookingRelated.adapter.MyCurrentRideRecyclerViewAdapter
import com.solvatia.driver24.dashboard.DashboardHost
import com.solvatia.driver24.dashboard.apiService.OnGoingJobApiService
import com.solvatia.driver24.dashboard.model.OnGoingJobListModel
import com.solvatia.driver24.dashboard.model.OnGoingJobListModel.RunningTripListBean
import com.solvatia.driver24.factory.networking.ApiResponseListner
import com.solvatia.driver24.factory.utils.UtilSharedPreference

/**
 * A fragment representing a list of Items.
 */
class CurrentRidesFragment : Fragment(), ApiResponseListner {


    /**
     * This is set only when the attached context implements the interface, and stays null
     * otherwise.
     */
    private var listener: OnListFragmentInteractionListener? = null
    /**
     * The adapter holds this same list instance, so it is cleared and refilled rather than
     * reassigned.
     */
    private val list = ArrayList<RunningTripListBean>()

    /**
     * The host activity must implement DashboardHost, or the cast throws.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_currentride_list, container, false)

        (activity as DashboardHost).setToolbar(false, "RUNNING BOOKINGS")
        return view
    }


    override fun onAttach(context: Context) {

        super.onAttach(context)
        if (context is OnListFragmentInteractionListener) {
            listener = context
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView(view)
        findRunningCurrentJob("")

    }

    private fun initView(view: View) {
        // Clearing the list means a recreated view starts empty until the new reply arrives.
        list.clear()
        val layoutManger = LinearLayoutManager(context);
        // The adapter receives the listener's current value. Clearing the field in onDetach does
        // not change the reference the adapter already holds.
        view!!.findViewById<RecyclerView>(R.id.list_current_running_rides).layoutManager = layoutManger
        view!!.findViewById<RecyclerView>(R.id.list_current_running_rides).adapter =
            MyCurrentRideRecyclerViewAdapter(
                list, listener
            )

    }


    override fun onDetach() {
        super.onDetach()
        listener = null
    }


    interface OnListFragmentInteractionListener {
        fun onListFragmentInteraction(item: RunningTripListBean?)
    }

    private fun findRunningCurrentJob(pageNo: String) {


        val onGoingJobApiService = OnGoingJobApiService(context)
        val utilSharedPreference = UtilSharedPreference(context!!)
        // Called with an empty page number. The reply reaches onSuccess with the "onGoingJobList"
        // tag.
        onGoingJobApiService.Connect(
            utilSharedPreference.getValueString("session_key"),
            utilSharedPreference.getValueString("userid"),
            pageNo, true,
            this@CurrentRidesFragment
        )
    }

    override fun onSuccess(tag: String?, superCastClass: Any?) {
        if (!isVisible) return
        // A null tag makes the !! throw. Only "onGoingJobList" is handled, and other tags are
        // ignored.
        when (tag!!) {
            "onGoingJobList" -> {

                val model = superCastClass as OnGoingJobListModel
                list.clear()
                list.addAll(model.running_trip_list)
                // The adapter is looked up from the view on each reply and must already be set,
                // which initView guarantees.
                view!!.findViewById<RecyclerView>(R.id.list_current_running_rides).adapter!!.notifyDataSetChanged()

            }
        }
    }

    override fun onFailure(message: String?) {
        if (!isVisible) return

        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    override fun onException(message: String?) {
        if (!isVisible) return

        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
