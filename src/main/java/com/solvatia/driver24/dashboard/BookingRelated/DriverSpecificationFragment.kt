/*
 * Collects three either-or driver preferences on one booking screen: gender, uniform and premium
 * versus normal. Each option is a clickable row. Its listener sets both images of its pair, so
 * only the chosen one shows its enabled drawable, and it stores the choice in a boolean field.
 * onViewCreated registers the listeners before initView, because initView restores the stored
 * choices by calling performClick on the matching rows. Outstation bookings hide the
 * choose-your-driver group. The Next button passes bookingType and tripType from the fragment
 * arguments on to the time-and-date screen.
 */
package com.solvatia.driver24.dashboard.BookingRelated

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation

import com.solvatia.driver24.R
import com.solvatia.driver24.dashboard.DashboardActivity_Drivers

class DriverSpecificationFragment : Fragment() {
    /**
     * These hold the current choices and default to male, uniform and premium on first display. As
     * fields they outlive the view, so when the view is recreated, initView replays them.
     */
    private var isMale :Boolean = true
    private var isUniform :Boolean = true
    private var isPremium :Boolean = true



    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (activity as DashboardActivity_Drivers).enableViews(true)
        return inflater.inflate(R.layout.fragment_driver_specification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners must be registered before initView runs, or its performClick calls would find
        // no listener and leave the images as the layout defines them.
        initListener()
        initView()
    }

    private fun initView() {
        // arguments!! throws if the fragment was opened without a bundle.
        val carName = arguments!!.getString("carType")
        val bookingType = arguments!!.getString("bookingType")
        // Only the exact value outStation hides the group; a missing or different booking type
        // leaves it shown.
        if (bookingType != null) {
            if(bookingType == "outStation"){
                val groupChooseYourDriver = requireView().findViewById<Group>(R.id.group_choose_your_driver)
                groupChooseYourDriver.visibility = View.GONE
            }
        }
        // Clicking the stored choices applies their selected images
        if(isMale == true){
            val linearLayoutMale = requireView().findViewById<LinearLayout>(R.id.linearlayout_male)
            linearLayoutMale.performClick()
        }else{
            val linearLayoutFemale = requireView().findViewById<LinearLayout>(R.id.linearLayout_female)
            linearLayoutFemale.performClick()
        }
        if(isUniform == true){
            val linearLayoutUniform = requireView().findViewById<LinearLayout>(R.id.linearlayout_uniform)
            linearLayoutUniform.performClick()
        }else{
            val linearLayoutNonUniform = requireView().findViewById<LinearLayout>(R.id.linearLayout_non_uniform)
            linearLayoutNonUniform.performClick()
        }
        if(isPremium){
            val linearLayoutPremium  = requireView().findViewById<LinearLayout>(R.id.linearlayout_premium)
            linearLayoutPremium .performClick()
        }else{
            val linearLayoutNormal = requireView().findViewById<LinearLayout>(R.id.linearLayout_normal)
            linearLayoutNormal.performClick()
        }
    }

    private fun initListener() {

        // requireView is valid here because this runs from onViewCreated; calling it before the
        // view exists throws IllegalStateException.
        val linearLayoutMale = requireView().findViewById<LinearLayout>(R.id.linearlayout_male)
        // Each row listener sets both images of its pair, so the previously chosen one loses its
        // enabled drawable. For example, tapping female after male leaves only the female image
        // enabled and sets isMale to false.
        linearLayoutMale.setOnClickListener{
            selectionOfTab(
                requireView().findViewById(R.id.imageView_male),
                requireView().findViewById(R.id.imageView_female)
            )
            requireView().findViewById<ImageView>(R.id.imageView_male).setImageResource(R.drawable.male_driver_enable)
            requireView().findViewById<ImageView>(R.id.imageView_female).setImageResource(R.drawable.female_driver)
            isMale = true
        }

        val linearLayoutFemale = requireView().findViewById<LinearLayout>(R.id.linearLayout_female)
        linearLayoutFemale.setOnClickListener{
            selectionOfTab(
                requireView().findViewById(R.id.imageView_female),
                requireView().findViewById(R.id.imageView_male)
            )
            requireView().findViewById<ImageView>(R.id.imageView_male).setImageResource(R.drawable.male_driver)
            requireView().findViewById<ImageView>(R.id.imageView_female).setImageResource(R.drawable.female_driver_enable)
            isMale = false
        }

        val linearLayoutUniform = requireView().findViewById<LinearLayout>(R.id.linearlayout_uniform)
        linearLayoutUniform.setOnClickListener{
            selectionOfTab(
                requireView().findViewById(R.id.imageView_uniform),
                requireView().findViewById(R.id.imageView_non_uniform)
            )
            requireView().findViewById<ImageView>(R.id.imageView_uniform).setImageResource(R.drawable.uniform_driver_enabled)
            requireView().findViewById<ImageView>(R.id.imageView_non_uniform).setImageResource(R.drawable.non_uniform_driver)
            isUniform = true
        }

        val linearLayoutNoUniform = requireView().findViewById<LinearLayout>(R.id.linearLayout_non_uniform)
        linearLayoutNoUniform.setOnClickListener{
            selectionOfTab(
                requireView().findViewById(R.id.imageView_non_uniform),
                requireView().findViewById(R.id.imageView_uniform)
            )
            requireView().findViewById<ImageView>(R.id.imageView_uniform).setImageResource(R.drawable.uniform_driver)
            requireView().findViewById<ImageView>(R.id.imageView_non_uniform).setImageResource(R.drawable.non_uniform_driver_enable)
            isUniform = false
        }

        val linearLayoutPremium = requireView().findViewById<LinearLayout>(R.id.linearlayout_premium)
        linearLayoutPremium.setOnClickListener{
            selectionOfTab(
                requireView().findViewById(R.id.imageView_premium),
                requireView().findViewById(R.id.imageView_normal)
            )
            requireView().findViewById<ImageView>(R.id.imageView_premium).setImageResource(R.drawable.uniform_driver_enabled)
            requireView().findViewById<ImageView>(R.id.imageView_normal).setImageResource(R.drawable.normal_driver)
            isPremium = true
        }

        val linearLayoutNormal = requireView().findViewById<LinearLayout>(R.id.linearLayout_normal)
        // Shows normal as enabled and premium as plain, then stores isPremium as false, which
        // initView replays the next time the view is created.
        linearLayoutNormal.setOnClickListener{
            requireView().findViewById<ImageView>(R.id.imageView_premium).setImageResource(R.drawable.uniform_driver)
            requireView().findViewById<ImageView>(R.id.imageView_normal).setImageResource(R.drawable.normal_driver_enable)
            isPremium = false
        }

        val btnNext = requireView().findViewById<TextView>(R.id.button_next_driver_specification)
        // Arguments are read at click time, and a missing bookingType or tripType is put into the
        // bundle as null.
        btnNext.setOnClickListener{
            val bundle = Bundle()
            val bookingType = arguments!!.getString("bookingType")
            val tripType = arguments!!.getString("tripType")
            bundle.putString("bookingType",bookingType)
            bundle.putString("tripType",tripType)
            // The view is null-checked, so without a view no navigation happens.
            view?.let { it1 ->
                Navigation.findNavController(it1)
                    .navigate(R.id.action_driverSpecificationFragment_to_timeAndDateFragment,bundle)
            }
        }
    }

    private fun selectionOfTab(imageSelected: ImageView, imageUnselected: ImageView) {
    }

}
