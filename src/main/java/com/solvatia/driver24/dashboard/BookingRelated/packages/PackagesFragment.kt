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
 * The packages screen: the package cards of genCards() as a deck, the neighbours peeking in at
 * the sides and shrunk by CoverFlowTransformer.
 */
class PackagesFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (activity as DashboardActivity_Drivers).setToolbar(false, resources.getString(R.string.PACKAGES))
        val view = inflater.inflate(R.layout.fragment_packages, container, false)
        val deck = view.findViewById<ViewPager>(R.id.viewPager_packages)
        deck.adapter = DeckAdapter(requireContext())
        deck.setPageTransformer(false, CoverFlowTransformer())
        return view
    }
}
