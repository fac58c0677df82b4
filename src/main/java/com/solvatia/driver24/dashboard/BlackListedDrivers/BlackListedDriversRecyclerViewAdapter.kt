/*
 * Binds each blacklisted-driver entry to a row that shows the name, the reason and a profile
 * picture loaded with Glide. The profile drawable is used as the placeholder. Tapping a row opens
 * a dialog with the same three values, and only its dismiss icon closes it. The adapter keeps a
 * reference to the list it was given, so the owner's changes to that list appear after
 * notifyDataSetChanged.
 */
package com.solvatia.driver24.dashboard.BlackListedDrivers

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.solvatia.driver24.R

class BlackListedDriversRecyclerViewAdapter(
    val list: List<BlackListedDriversModel.BlocklistDriversBean>,
    val context: Context
) : RecyclerView.Adapter<BlackListedDriversRecyclerViewAdapter.MyViewHolder>() {


    /**
     * The row is inflated without attaching it to the parent, because the RecyclerView adds the
     * row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.item_black_list_drivers,
            parent, false
        )

        return MyViewHolder(itemView)

    }


    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {




        // The RecyclerView only asks for positions from 0 up to getItemCount minus one, and
        // getItemCount is the list size.
        val model = list.get(position)

        holder.textView_driver_name.text = model.full_name
        holder.textView_reason.text = model.reason

        // The placeholder shows until the image arrives. Since no error drawable is set, Glide
        // also keeps showing it when the load fails.
        Glide.with(context)
            .load(model.image_full_url)
            .placeholder(context.resources.getDrawable(R.drawable.profile))
            .into(holder.image_profile)


        // Each bind installs a new listener that captures this row's model. A recycled row
        // therefore opens the dialog for the item bound to it now, not the one it showed before.
        holder.constraintLayout_root.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                showalertdialog(model.reason, model.full_name, model.image_full_url)

            }
        })



    }






    /**
     * setCancelable(false) makes the back key and outside taps ignore the dialog. The dismiss
     * icon's listener is the only way to close it.
     */
    private fun showalertdialog(message: String, name: String, imageurl: String) {

        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_blacklisted_driver_info)
        // A transparent window background replaces the default dialog frame, so only the inflated
        // layout's own drawing is visible.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


        val textView_name = dialog.findViewById<View>(R.id.textView_name) as TextView
        val textView_content = dialog.findViewById<View>(R.id.textView_content) as TextView
        val image_profile = dialog.findViewById<View>(R.id.image_profile) as ImageView


        val imageView_action_dismiss =
            dialog.findViewById<View>(R.id.imageView_action_dismiss) as ImageView


        textView_content.text = message
        textView_name.text = name

        Glide.with(context)
            .load(imageurl)
            .placeholder(context.resources.getDrawable(R.drawable.profile))
            .into(image_profile)



        imageView_action_dismiss.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()

            }
        })


        dialog.show()
    }



    override fun getItemCount(): Int {

        return list.size

    }

    //ViewHolder class
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        var textView_driver_name: TextView =
            itemView.findViewById<View>(R.id.textView_driver_name) as TextView

        var textView_reason: TextView =
            itemView.findViewById<View>(R.id.textView_reason) as TextView

        var image_profile: ImageView =
            itemView.findViewById<View>(R.id.image_profile) as ImageView

        var constraintLayout_root: ConstraintLayout =
            itemView.findViewById<View>(R.id.constraintLayout_root) as ConstraintLayout


    }


}
