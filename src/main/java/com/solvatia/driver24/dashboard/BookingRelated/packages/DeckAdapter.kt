/*
 * Feeds the package cards to a ViewPager. Each page inflates the card layout and fills its three
 * text views from the card at that position. The page is removed again when the pager drops it.
 * The page view itself serves as the key object, so isViewFromObject simply compares the view with
 * that key.
 */
package com.solvatia.driver24.dashboard.BookingRelated.packages

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.solvatia.driver24.R

class DeckAdapter(private val context: Context) : PagerAdapter(){

    override fun isViewFromObject(view: View, `object`: Any): Boolean =
        view == `object`

    /**
     * Built on first access, which is either getCount or instantiateItem.
     */
    private val cards :List<PackageCard> by lazy {
        this.genCards()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        // Inflated without a parent, then attached to the container at index zero.
        val view=LayoutInflater.from(context).inflate(R.layout.card,null)
        container.addView(view,0)


        val time = view.findViewById<TextView>(R.id.textView_package_time)
        time.text=cards[position].name
        val amount = view.findViewById<TextView>(R.id.textView_package_amount)
        amount.text=cards[position].amount
        val detail = view.findViewById<TextView>(R.id.textView_package_detail)
        detail.text=cards[position].detail

        return view
    }

    /**
     * The cast holds because instantiateItem returns the view itself as the key.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) =
        container.removeView(`object` as View)

    override fun getCount(): Int = cards.count()
}
