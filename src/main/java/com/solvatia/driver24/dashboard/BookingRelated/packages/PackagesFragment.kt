/*
 * Builds the packages screen. onCreateView sets the host's toolbar title and inflates the layout,
 * and onViewCreated sets up the pager once the view exists.
 */
package com.solvatia.driver24.dashboard.BookingRelated.packages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.solvatia.driver24.R
import com.solvatia.driver24.dashboard.DashboardActivity_Drivers

/**
 * The packages screen (home's packages link): the package cards as a deck, the pages around the
 * current one drawn smaller.
 */
class PackagesFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (activity as DashboardActivity_Drivers).setToolbar(false, getString(R.string.PACKAGES))
        return inflater.inflate(R.layout.fragment_packages, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val deck = view.findViewById<ViewPager>(R.id.viewPager_packages)
        // The transformer is set before the adapter; false keeps the normal drawing order of the
        // pages.
        deck.setPageTransformer(false, CoverFlowTransformer())
        deck.adapter = DeckAdapter(requireContext())
    }
}
