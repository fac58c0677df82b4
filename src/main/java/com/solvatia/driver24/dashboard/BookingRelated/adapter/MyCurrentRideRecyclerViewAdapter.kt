/*
 * Shows running trips in a list, one row per RunningTripListBean with pickup time, driver name,
 * pickup place and destination. getItemViewType chooses between a trip row and a progress footer,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it in. Binding
 * stores the trip in the row's tag so that the shared click listener can read it back and open the
 * nested booking graph for that trip.
 */
package com.solvatia.driver24.dashboard.BookingRelated.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.solvatia.driver24.R
import com.solvatia.driver24.dashboard.BookingRelated.CurrentRidesFragment
import com.solvatia.driver24.dashboard.model.OnGoingJobListModel

/**
 * [RecyclerView.Adapter] that can display a [OnGoingJobListModel.RunningTripListBean].
 * Clicking an item opens the nested booking graph for that trip.
 */
class MyCurrentRideRecyclerViewAdapter(
    private val mValues: List<OnGoingJobListModel.RunningTripListBean>,
    private val mListener: CurrentRidesFragment.OnListFragmentInteractionListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * While this is true, the last position is shown as the progress footer instead of a trip row.
     */
    private var isLoadingAdded = false
    private val ITEM = 1
    private var LOADING = 0


    /**
     * Any view type other than ITEM or LOADING throws, so getItemViewType must return only one of
     * those two.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == ITEM) {
            viewHolder = ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_of_todays_ride_recycler_view, parent, false)
            )
        } else if (viewType == LOADING) {
            viewHolder = ProgressViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.footer_progress_bar, parent, false)
            )
        } else
            throw NullPointerException()
        return viewHolder


    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is ViewHolder) {

            val item = mValues[position]
            // Five spaces separate the pickup time from the driver name on the same line.
            holder.timeTextView.text = item.pickup_date_time + "     " + item.driver_name
            holder.addressTextView.text = item.destination_location
            val status = item.trip_started_status.take(1).toUpperCase()+ item.trip_started_status.drop(1)
            holder.nameTextView.text = item.pickup_location
            holder.statusTextView.visibility = View.GONE

            // The tag is reset on every bind because rows are recycled, and the click listener
            // reads the trip from the tag rather than from a position.
            with(holder.mView) {
                tag = item
                setOnClickListener(mOnClickListener)
            }


        } else {
            (holder as ProgressViewHolder).footerProgressBar.isIndeterminate = true
        }


    }

    override fun getItemCount(): Int = mValues.size

    override fun getItemViewType(position: Int): Int {
        // With five trips and isLoadingAdded true, position 4 returns LOADING (0) and positions 0
        // to 3 return ITEM (1).
        return if (position == mValues.size - 1 && isLoadingAdded)
            LOADING
        else
            ITEM
    }

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        var nameTextView: TextView = mView.findViewById(R.id.textView_user_name_ride)
        var timeTextView: TextView = mView.findViewById(R.id.textView_time_ride)
        var statusTextView: TextView = mView.findViewById(R.id.textView_job_status_ride)
        var addressTextView: TextView = mView.findViewById(R.id.textView_address_ride)

    }


    /**
     * One listener serves every row. The cast relies on onBindViewHolder having set the tag, and
     * the trip id is passed as a string under trip_id.
     */
    private val mOnClickListener: View.OnClickListener = View.OnClickListener { v ->
        val item = v.tag as OnGoingJobListModel.RunningTripListBean
        val bundle = Bundle()
        bundle.putString("trip_id", item.id.toString())
        Navigation.findNavController(v).navigate(R.id.nested_booking_nav_graph,bundle)
    }
}
