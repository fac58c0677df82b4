/*
 * Feeds banner offers the same way ImageSliderAdapter feeds the slider. A row shows the offer
 * image only when offer_type is "2" and collapses it otherwise. The adapter keeps the given list
 * as is, so entries of other types still take a position, just with a hidden image.
 */
package com.solvatia.driver24.dashboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.solvatia.driver24.R
import com.solvatia.driver24.dashboard.Offers.OfferModal

class SlidingImageBanner_Adapter ( private var offerlist: List<OfferModal.OfferListBean>):
    RecyclerView.Adapter<SlidingImageBanner_Adapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.imagebanner_slider_item, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val offerListBean: OfferModal.OfferListBean = offerlist.get(position)
        holder.bindItems(offerListBean)

    }

    override fun getItemCount(): Int {
        return offerlist.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        fun bindItems(imageDataModel: OfferModal.OfferListBean) {
            val imageView: ImageView = itemView.findViewById(R.id.img_phone)
            // Visibility is set in both branches so a recycled holder never keeps an earlier row's
            // state. The comparison is exact text, so "2" matches but " 2" does not.
            if (imageDataModel.offer_type.equals("2")) {

                imageView.visibility = View.VISIBLE

                Glide.with(itemView.context).load(imageDataModel.offer_image).into(imageView)

            } else {
                imageView.visibility = View.GONE
            }


        }

    }
}
