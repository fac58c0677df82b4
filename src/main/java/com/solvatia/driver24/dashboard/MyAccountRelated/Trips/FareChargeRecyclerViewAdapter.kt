/*
 * Shows fare charges as rows of two text views, each filled from the label and value of one
 * FareChargesBaseChargeModel.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.Trips

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solvatia.driver24.R
import com.solvatia.driver24.dashboard.model.FareChargesBaseChargeModel
import kotlinx.android.synthetic.main.item_fare_charge_recycler_view.view.*

class FareChargeRecyclerViewAdapter(
    val arrayList: ArrayList<FareChargesBaseChargeModel>
) : RecyclerView.Adapter<FareChargeRecyclerViewAdapter.MyViewHolder>() {

    // Caches the label and value views of a row so binding does not look them up again.
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txt_label_1 = itemView.txt_label_1
        val txt_value_1 = itemView.txt_value_1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_fare_charge_recycler_view, parent, false)
        return MyViewHolder(view)
    }

    // The first view gets the model's label and the second its value, in the list's order.
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model = arrayList[position]
        holder.txt_label_1.setText(model.label)
        holder.txt_value_1.setText(model.value)
    }

    // The row count follows the list's size.
    override fun getItemCount(): Int = arrayList.size
}
