/*
 * Binds each uploaded document to a row that shows its document_type. Glide loads a preview of its
 * documents_link into the row, with R.drawable.file shown until the image loads. Tapping a row
 * opens PromoAdsDialogFragment, passing the link under "content", so the same URL is shown in a
 * full-screen dialog. The list is only read here, and the owning fragment changes it and calls
 * notifyDataSetChanged.
 */
package com.solvatia.driver24.dashboard.DriversDocument

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.solvatia.driver24.R
import com.solvatia.driver24.dashboard.MyAccountRelated.PromoAdsDialogFragment

/**
 * context must be an AppCompatActivity, because openPromotionDialog casts it to get the
 * supportFragmentManager.
 */
class DriversDocumentRecyclerViewAdapter(
    val list: List<DriversDocumentListModel.DocsUploadListBean>,
    val context: Context
) : RecyclerView.Adapter<DriversDocumentRecyclerViewAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View = inflater.inflate(R.layout.item_driver_document_list, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
    // The row's index in the shared list selects the document; for example, position 0 binds the
    // first entry returned by the server.
    val listModel=list[position]
        holder.textView_document_name.text = listModel.document_type
        Glide.with(context)
            .load(listModel.documents_link)
            .placeholder(context.resources.getDrawable(R.drawable.file))
            .into(holder.image_document)
        // The listener captures this bind's entry, so a recycled row that is bound again gets a
        // new listener for its new document.
        holder.constraintLayout_root.setOnClickListener {
            openPromotionDialog(listModel.documents_link)

        }
    }
    private fun openPromotionDialog(url: String) {
        val dialog = PromoAdsDialogFragment()
        val bundle = Bundle()
        bundle.putString("content", url)
        dialog.arguments = bundle
        // If context is not an AppCompatActivity, this cast throws ClassCastException; the tag
        // "Document" names the dialog in the fragment manager.
        dialog.show((context as AppCompatActivity).supportFragmentManager, "Document")
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Views are looked up once per holder, so binding a recycled row does not repeat the
     * findViewById calls.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView_document_name: TextView
        var image_document: ImageView
        var constraintLayout_root: ConstraintLayout

        init {
            textView_document_name = itemView.findViewById(R.id.textView_document_name)
            image_document =itemView.findViewById(R.id.image_document)
            constraintLayout_root= itemView.findViewById(R.id.constraintLayout_root)
        }
    }
}
