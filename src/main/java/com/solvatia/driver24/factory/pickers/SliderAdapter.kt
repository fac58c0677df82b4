/*
 * Binds the picker's day list to a RecyclerView. setData replaces the list and redraws every row.
 * Each created row gets a click listener that passes the tapped view to whatever callback is set
 * at that moment. Rows are reused, so onBindViewHolder rewrites all three labels each time.
 */
package com.solvatia.driver24.factory.pickers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvatia.driver24.R

/**
 * The day strip of the date picker: one item per CalenderModel, showing its three labels above
 * one another. A tap goes to the callback with the tapped view.
 */
class SliderAdapter : RecyclerView.Adapter<SliderAdapter.DayViewHolder>() {

    interface Callback {
        fun onItemClicked(view: View)
    }

    /**
     * The adapter owns this copy. A change to the caller's list shows only after another setData.
     */
    private val data = ArrayList<CalenderModel>()
    private var callback: Callback? = null

    fun setData(data: ArrayList<CalenderModel>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    class DayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val month: TextView = itemView.findViewById(R.id.textView_slider_month)
        val date: TextView = itemView.findViewById(R.id.textView_slider_date)
        val day: TextView = itemView.findViewById(R.id.textView_slider_day)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_slider_date, parent, false)
        // The callback is looked up when the row is tapped, so one set after the rows exist is
        // still used. With none set, taps do nothing.
        view.setOnClickListener { callback?.onItemClicked(it) }
        return DayViewHolder(view)
    }

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        val item = data[position]
        holder.month.text = item.month
        holder.date.text = item.date
        holder.day.text = item.day
    }

    override fun getItemCount(): Int = data.size
}
