/*
 * Displays a list of strings, one text row each, and reports row clicks to an optional callback.
 * setData replaces the list and redraws every row. The single click listener is attached when each
 * row is created and passes the clicked view on.
 */
package com.solvatia.driver24.dashboard.BookingRelated.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvatia.driver24.R

class SliderDaysAndHoursAdapter :
    RecyclerView.Adapter<SliderDaysAndHoursAdapter.SliderDaysItemViewHolder>() {

    private val data = ArrayList<String>()
    /**
     * Stays null until setCallback is called, and clicks made before then are dropped.
     */
    private var callback: Callback? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    interface Callback {
        fun onItemClicked(view: View)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SliderDaysItemViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_how_will_long_use_item, parent, false)
        view.setOnClickListener(clickListener)
        return SliderDaysItemViewHolder(view)
    }

    val clickListener = object: View.OnClickListener{
        // The callback receives the view, not a position, so the receiver must work out which
        // entry was clicked.
        override fun onClick(v: View?) {
            if (v != null) {
                callback?.onItemClicked(v)
            }
        }

    }

    class SliderDaysItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemTextView = itemView.findViewById<TextView>(R.id.textView_item_days_or_hours)

    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: SliderDaysItemViewHolder, position: Int) {
        holder.itemTextView.text = data[position]
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen until setData is called again.
     */
    fun setData(data: ArrayList<String>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

}
