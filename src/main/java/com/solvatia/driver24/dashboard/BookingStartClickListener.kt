/*
 * A single shared click listener whose onClick takes no action.
 */
package com.solvatia.driver24.dashboard

import android.view.View

internal object BookingStartClickListener : View.OnClickListener {
    override fun onClick(view: View?) {}
}
