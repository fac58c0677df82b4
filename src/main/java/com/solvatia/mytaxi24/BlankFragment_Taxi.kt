package com.solvatia.mytaxi24

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import com.solvatia.driver24.R

/**
 * Forwards its arguments to rental or outstation by bookingType; other values leave this blank
 * layout showing. Without bookingType (a running trip's trip_id) it takes the outstation route,
 * the home screen's default.
 */
class BlankFragment_Taxi : Fragment() {

    private var bookingType: String = "outStation"
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        arguments?.let { // will be null if no arguments are passed
            if (it.containsKey("bookingType")) {
                // A null value becomes the string "null" here, which matches no route.
                bookingType = it.getString("bookingType").toString()
            }
        }
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_blank_taxi, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
// Navigation waits until the view exists; matching is exact and case-sensitive.
if (bookingType=="rental") {
    val bundle = arguments
    Navigation.findNavController(view)
        .navigate(R.id.action_blankFragment_to_rentalFragment, bundle)
}else if (bookingType=="outStation") {
    val bundle = arguments
    Navigation.findNavController(view)
        .navigate(R.id.action_blankFragment_to_outstationFragment, bundle)
}
    }

}
