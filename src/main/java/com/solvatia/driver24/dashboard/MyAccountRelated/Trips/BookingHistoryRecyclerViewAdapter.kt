/*
 * Shows trips as list rows, filling each row from a YourTripsModel and opening the trip detail
 * screen on a tap. The adapter keeps the list it was given, so an owner that passes a mutable list
 * can add items to it and call notifyDataSetChanged. The last column depends on listType and on
 * the trip's driver_accept_status.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.Trips

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.solvatia.driver24.R
import kotlinx.android.synthetic.main.item_your_trips_recycelr_view.view.*

class BookingHistoryRecyclerViewAdapter(
        val trips: List<YourTripsModel>,
        val listType: String

) : RecyclerView.Adapter<BookingHistoryRecyclerViewAdapter.MyViewHolder>() {

    // Looks up the row's five text views once per inflated row, so rebinding a recycled row only
    // sets text.
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tripTypeTextView = itemView.typeTextView
        val carTypeTextView = itemView.textView_car_type_trip
        val dateTimeTextView = itemView.textView_date_time_trips
        val paymentTypeTextView = itemView.textView_payment_via_trips
        val amountTextView = itemView.textView_trip_amount
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_your_trips_recycelr_view, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model = trips[position]
        // For example, tripType "A" and trip_way "B" give "A (B)".
        holder.tripTypeTextView.text = model.tripType + " (" + model.trip_way + ")"
        // carType is parsed as HTML, so any markup in it is rendered rather than shown as text.
        holder.carTypeTextView.text = Html.fromHtml(model.carType)
        holder.dateTimeTextView.text = model.dateAndTime
        holder.paymentTypeTextView.text = model.paymentVia
        // The strings must match exactly. For any other listType this block leaves the amount view
        // unchanged.
        if (listType.equals("Booking History")) {
            holder.amountTextView.text = model.payment_status
        } else if (listType.equals("New Booking")) {
            holder.amountTextView.text = model.driver_accept_status
        }

        // A cancelled trip overrides both columns whatever listType is: the payment text is
        // blanked and the amount shows "Cancelled".
        if (model.driver_accept_status.equals("Cancel")) {
            holder.paymentTypeTextView.text = ""
            holder.amountTextView.text = "Cancelled"
        }
        // The detail screen gets the trip id as a string under "trip_id" and this adapter's
        // listType under "coming_from".
        holder.itemView.setOnClickListener { v: View? ->
            val bundle = Bundle()
            bundle.putString("trip_id", model.id.toString())
            bundle.putString("coming_from", listType)
            Navigation.findNavController(v!!).navigate(R.id.tripDetailFragment, bundle)
        }
    }

    override fun getItemCount(): Int = trips.size
}
