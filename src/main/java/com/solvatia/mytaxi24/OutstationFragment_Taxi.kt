/*
 * Routes an incoming outstation taxi request to the right screen. It inflates its layout, then
 * sends the user to the booked-driver or payment destination based on the keys in its arguments.
 * Only the trip id is copied into the new bundle; the booking and trip type strings are kept in
 * fields.
 */
package com.solvatia.mytaxi24

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.navigation.Navigation

import com.solvatia.driver24.R

class OutstationFragment_Taxi : Fragment() {
    private var bookingType = ""
    private var tripType = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Both strings are read only when bookingType is present, and a missing tripType then
        // becomes the text "null" through toString.
        if (arguments != null && (arguments as Bundle).containsKey("bookingType")) {
            bookingType = (arguments as Bundle).getString("bookingType").toString()
            tripType = (arguments as Bundle).getString("tripType").toString()
        }
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_outstation_taxi, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The return is needed because every later check casts arguments to Bundle, which would
        // throw on null.
        if (arguments == null) {
            Navigation.findNavController(view)
                .navigate(R.id.action_blankFragment_to_driverBookedFragment)
            return
        }

        // Example: trip_id alone leads to the booked-driver screen, while trip_id with
        // is_payment_notification leads to payment; the two tests exclude each other, so at most
        // one navigation runs, and none without trip_id.
        if ((arguments as Bundle).containsKey("trip_id") and !(arguments as Bundle)
                .containsKey(
                    "is_payment_notification"
                )
        ) {
            val bundle = Bundle()
            bundle.putString("trip_id", (arguments as Bundle).getString("trip_id"))
            Navigation.findNavController(view).navigate(
                R.id.action_blankFragment_to_driverBookedFragment, bundle)
        }

        if ((arguments as Bundle).containsKey("trip_id") and (arguments as Bundle)
                .containsKey(
                    "is_payment_notification"
                )
        ) {
            val bundle = Bundle()
            bundle.putString("trip_id", (arguments as Bundle).getString("trip_id"))
            Navigation.findNavController(view).navigate(
                R.id.action_blankFragment_to_paymentFragment2, bundle
            )
        }

    }

}
