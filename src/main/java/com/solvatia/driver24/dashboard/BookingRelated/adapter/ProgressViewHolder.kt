/*
 * Holds the footer's progress bar, which the trip adapter sets to indeterminate when it binds the
 * loading position.
 */
package com.solvatia.driver24.dashboard.BookingRelated.adapter

import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.solvatia.driver24.R

class ProgressViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var footerProgressBar = view.findViewById<ProgressBar>(R.id.progressBar_footer)

}
