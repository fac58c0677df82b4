/*
 * Binds offer entries to rows built from item_offer_list. onCreateViewHolder inflates a row, and
 * MyViewHolder looks up its views once. onBindViewHolder fills in the title, percent and
 * description, loads the offer image with Glide and sets a button that copies the shown title to
 * the clipboard. The list is held by reference, so the item count follows whatever the owner adds
 * to it.
 */
package com.solvatia.driver24.dashboard.Offers

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.solvatia.driver24.R

class OfferListRecyclerViewAdapter (  var offerlist : List<OfferModal.OfferListBean> ,var context: Context) : RecyclerView.Adapter<OfferListRecyclerViewAdapter.MyViewHolder>()
{
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_offer_list,parent,false)
        return MyViewHolder(v)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The position always lies between 0 and getItemCount minus one, so the indexing stays in
        // range.
        val offerListBean  = offerlist[position]
        holder.textView_offer_code.text = offerListBean.offer_title
        // The percent gets a literal % suffix, so 15 shows as 15%.
        holder.textView_offer_per.text = "${offerListBean.offer_percent}%"
        holder.textView_offer_desc.text = offerListBean.description
        Glide.with(context).load(offerListBean.offer_image).into(holder.img_offer)

        // The listener is replaced on each bind, so a recycled row copies the title of the offer
        // it currently shows.
        holder.button_offer_copy.setOnClickListener {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the text of the title view, which holds the offer_title bound above.
            val clip = ClipData.newPlainText("Offer Code",holder.textView_offer_code.text.toString())
            clipboard.setPrimaryClip(clip)
            Toast.makeText(context, "Your offer code copied.", Toast.LENGTH_SHORT).show()
        }
        val imageDataModel = offerListBean.offer_image
        // Loads the same image into the same view a second time, this time with the offer drawable
        // as a placeholder while it loads.
        holder.bindItems(imageDataModel)
    }

    override fun getItemCount(): Int {
        return offerlist.size
    }

    class MyViewHolder (itemView : View) : RecyclerView.ViewHolder(itemView)
    {
        /**
         * Each view is looked up once per inflated row and reused across binds.
         */
        val textView_offer_code = itemView.findViewById<TextView>(R.id.txt_title)
        val textView_offer_per = itemView.findViewById<TextView>(R.id.txt_per)
        val textView_offer_desc = itemView.findViewById<TextView>(R.id.txt_des)
        val button_offer_copy = itemView.findViewById<Button>(R.id.txt_copy)
        val img_offer = itemView.findViewById<ImageView>(R.id.offer_image);

        /**
         * Looks up offer_image again and loads the given image source into it through the row's
         * own context, showing the offer drawable until it arrives.
         */
        fun bindItems(imageDataModel : String) {


            val itemImage: ImageView = itemView.findViewById(R.id.offer_image)

                // loading offerImages using Glide library.

                Glide.with(itemView.context)
                    .load(imageDataModel)
                    .placeholder(R.drawable.offer)
                    .into(itemImage);
            }

        }

    }
