/*
 * Binds each Notification to a row showing its message and the sender's photo, loaded with Glide.
 * A long press toggles isSelected on the model itself, and the row's checkmark and background are
 * redrawn from that flag. After each toggle, all items are scanned to decide whether the shared
 * delete menu item is shown. The fragment owns that menu item and the list, and reads isSelected
 * when deleting.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.notifications.adapter

import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.solvatia.driver24.R
import com.solvatia.driver24.dashboard.MyAccountRelated.notifications.model.Notification

class NotificationsRecyclerViewAdapter(var notifications : List<Notification>) : RecyclerView.Adapter<NotificationsRecyclerViewAdapter.MyViewHolder>() {
    /**
     * Assigned by the fragment's onPrepareOptionsMenu; a long press before that would throw
     * because the property is lateinit.
     */
    lateinit var deleteMenu : MenuItem
    /**
     * Only a scratch flag for the long-press scan; it is reset to false right after use, so it
     * holds no lasting state.
     */
    var isAnyItemSelected = false
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val notiNameTextView = itemView.findViewById<TextView>(R.id.textView3_noti_names)
        val notiIconImageView = itemView.findViewById<ImageView>(R.id.imageView_noti_info_icons)
        val selectedShowImageView = itemView.findViewById<ImageView>(R.id.imageView_selected_noti)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_of_notifications, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val notificationItem = notifications[position]
        holder.notiNameTextView.text = notificationItem.message
        Glide.with(holder.itemView).load(notificationItem.from_user.photo).into(holder.notiIconImageView)
        // The listener is replaced on every bind and captures this position's item, so a recycled
        // holder toggles the notification it currently shows.
        holder.itemView.setOnLongClickListener(object : View.OnLongClickListener{
            override fun onLongClick(v: View): Boolean {
                if(notificationItem.isSelected){
                    notificationItem.isSelected = false
                }else{
                    notificationItem.isSelected = true
                }
                selectionViewInit(notificationItem, holder)
                // For example, if the last selected row is unselected, no item sets the flag, and
                // the menu item is hidden.
                for(notis in notifications){
                    if(notis.isSelected){
                        this@NotificationsRecyclerViewAdapter.isAnyItemSelected = true
                    }
                }
                deleteMenu.isVisible = isAnyItemSelected
                isAnyItemSelected= false
                return true
            }

        })
        // Runs on every bind so a recycled row shows its new item's selection instead of the
        // previous one's.
        selectionViewInit(notificationItem, holder)
    }

    private fun selectionViewInit(notificationItem: Notification, holder: MyViewHolder) {
        if(notificationItem.isSelected){
            holder.selectedShowImageView.visibility = View.VISIBLE
            holder.itemView.setBackgroundResource(R.color.colorPrimaryTrans)
        }else{
            holder.selectedShowImageView.visibility = View.INVISIBLE
            holder.itemView.setBackgroundResource(android.R.color.white)
        }
    }

    override fun getItemCount(): Int {
        return notifications.size
    }
}
