/*
 * Feeds a RecyclerView one row per SavedCarsModel entry, and each row is inflated from
 * item_saved_cars_recycler_view.
 */
package com.solvatia.driver24.dashboard.BookingRelated

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solvatia.driver24.R

/**
 * One row for each saved car.
 */
class SavedCarsRecyclerViewAdapter(private val savedCars : List<SavedCarsModel>) : RecyclerView.Adapter<SavedCarsRecyclerViewAdapter.MyViewHoler>() {
    /**
     * attachToRoot is false because the RecyclerView attaches the row itself, while the parent
     * still supplies layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHoler {
        return MyViewHoler(LayoutInflater.from(parent.context).inflate(R.layout.item_saved_cars_recycler_view,parent,false))
    }

    /**
     * The row count follows the list size, so an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return savedCars.size
    }

    override fun onBindViewHolder(holder: MyViewHoler, position: Int) {

    }

    inner class MyViewHoler(itemView: View):RecyclerView.ViewHolder(itemView){

    }
}
