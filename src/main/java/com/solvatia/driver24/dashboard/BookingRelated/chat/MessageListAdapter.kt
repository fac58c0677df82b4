/*
 * Binds chat messages to RecyclerView rows. getItemViewType sorts each message by isMine,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills in the text and time
 * and wires up the long-press toggle. The selection lives in each UserMessage's selected flag, so
 * selections stay on the messages when rows are recycled.
 */
package com.solvatia.driver24.dashboard.BookingRelated.chat

import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solvatia.driver24.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The trip's chat: the user's own messages on the right, the driver's on the left, each with its
 * time. A long press selects or unselects a message, and the delete action shows while any message
 * is selected.
 */
class MessageListAdapter(fragment: ChatFragment, val list: MutableList<UserMessage>) :
    RecyclerView.Adapter<MessageListAdapter.MessageHolder>() {
    /**
     * Must be set before the first long press, because the listener writes its visibility.
     */
    lateinit var deleteMenu: MenuItem

    inner class MessageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val messageText: TextView = itemView.findViewById(R.id.text_message_body)
        val timeText: TextView = itemView.findViewById(R.id.text_message_time)
    }

    /**
     * Type 1 means the user's own message and type 0 the driver's; onCreateViewHolder relies on
     * these two values.
     */
    override fun getItemViewType(position: Int) = if (list[position].isMine) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageHolder {
        val layout = if (viewType == 1) R.layout.item_message_sent else R.layout.item_message_received
        return MessageHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: MessageHolder, position: Int) {
        val message = list[position]
        holder.messageText.text = message.message
        // The "h:mm a" pattern shows a time such as "3:05 PM" in the device locale and timezone.
        holder.timeText.text = SimpleDateFormat("h:mm a", Locale.getDefault()).format(Date(message.time))
        // The background must be set on every bind, or a recycled row would keep the highlight of
        // the message it showed before.
        holder.itemView.setBackgroundResource(if (message.selected) R.color.colorAccent else android.R.color.transparent)
        holder.itemView.setOnLongClickListener {
            message.selected = !message.selected
            // Scans the whole list, so the delete action stays visible until the last selected
            // message is unselected.
            deleteMenu.isVisible = list.any { it.selected }
            // Uses adapterPosition, not the bound position, because the row may have moved since
            // it was bound.
            notifyItemChanged(holder.adapterPosition)
            true
        }
    }

    override fun getItemCount() = list.size
}
