/*
 * Does the same routing as the outstation screen but inflates the rental layout. Arguments decide
 * the target: none goes to the booked-driver screen, and a trip id goes either there or to
 * payment. The booking and trip type values are copied into fields when the booking type key
 * exists.
 */
package com.solvatia.mytaxi24

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.navigation.Navigation

import com.solvatia.driver24.R

class RentalFragment_Taxi : Fragment() {
    private var bookingType = ""
    private var tripType = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // tripType is read under the bookingType check too, so an absent tripType is stored as
        // "null".
        if (arguments != null && (arguments as Bundle).containsKey("bookingType")) {
            bookingType = (arguments as Bundle).getString("bookingType").toString()
            tripType = (arguments as Bundle).getString("tripType").toString()
        }
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_rental_taxi, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments there is no trip id to pass, so the booked-driver screen opens with no
        // bundle, and returning here keeps the later casts of arguments from failing.
        if (arguments == null) {
            Navigation.findNavController(view)
                .navigate(R.id.action_blankFragment_to_driverBookedFragment)
            return
        }

        // `and` evaluates both key checks; since the two conditions cannot both hold, one bundle
        // is built and sent at most.
        if ((arguments as Bundle).containsKey("trip_id") and !(arguments as Bundle)
                .containsKey(
                    "is_payment_notification"
                )
        ) {
            val bundle = Bundle()
            bundle.putString("trip_id", (arguments as Bundle).getString("trip_id"))
            Navigation.findNavController(view).navigate(
                R.id.action_blankFragment_to_driverBookedFragment, bundle
            )
        }
        // A payment notification carrying trip_id, for example, skips the block above and reaches
        // the payment screen with only that id.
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
