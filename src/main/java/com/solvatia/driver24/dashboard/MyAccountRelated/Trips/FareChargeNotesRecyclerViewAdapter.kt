/*
 * Shows each string in notes as one row of plain text.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.Trips

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solvatia.driver24.R
import kotlinx.android.synthetic.main.item_fare_charge_notes_recycler_view.view.*

class FareChargeNotesRecyclerViewAdapter(
        val notes: ArrayList<String>
) : RecyclerView.Adapter<FareChargeNotesRecyclerViewAdapter.MyViewHolder>() {

    // Holds the single text view of a note row.
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textViewNotes = itemView.textView_notes

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_fare_charge_notes_recycler_view, parent, false)
        return MyViewHolder(view)
    }

    // Each row's text is the note at that position, unchanged.
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model = notes[position]
        holder.textViewNotes.text = model
    }

    // The row count follows the list's size, so notes added later appear after the owner notifies
    // the adapter.
    override fun getItemCount(): Int = notes.size
}
