/*
 * Supplies the map's info window for the driver's marker. getInfoWindow inflates a layout showing
 * the name, experience and rating passed to the constructor. Other markers, and getInfoContents,
 * return null.
 */
package com.solvatia.driver24.dashboard.BookingRelated

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.RatingBar
import android.widget.TextView

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.solvatia.driver24.R

class DriverInfoWindowAdapter(
    val driverBookedFragment: DriverBookedFragment,
    val driverName: String,
    var rating: String,
    var driverExperience: String
) : GoogleMap.InfoWindowAdapter {

    override fun getInfoContents(marker: Marker?): View? {
        return null
    }

    override fun getInfoWindow(marker: Marker): View? {
        // Only the driver's marker gets a custom info window
        if (marker.tag.toString() != "driver") return null
        val infoWindow = LayoutInflater.from(driverBookedFragment.context).inflate(
            R.layout.driver_info_window, null
        )

        val name = infoWindow.findViewById<TextView>(R.id.textView_driver_name_info_window)
        val textView_driver_exp =
            infoWindow.findViewById<TextView>(R.id.textView_driver_exp)
        val ratingText =
            infoWindow.findViewById<TextView>(R.id.textView_driver_rating_value_info_window)
        val ratingBar = infoWindow.findViewById<RatingBar>(R.id.ratingBar_info_window)
        name.text = driverName
        // Blank values are replaced in the properties themselves, so the defaults last for later
        // calls. Blank experience shows "0 Year exp.", and blank rating shows "1".
        if (TextUtils.isEmpty(driverExperience)) driverExperience = "0"
        textView_driver_exp.text = "$driverExperience Year exp."
        if (TextUtils.isEmpty(rating)) rating = "1"
        ratingText.text = rating
        // Precondition: rating must parse as a Float, or toFloat throws NumberFormatException. For
        // example, "4.5" fills four and a half stars.
        ratingBar.rating = rating.toFloat()

        return infoWindow
    }
}
