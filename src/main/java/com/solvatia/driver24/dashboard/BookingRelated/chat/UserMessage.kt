package com.solvatia.driver24.dashboard.BookingRelated.chat

/**
 * One message of the trip's chat as listed: isMine for the user's own, selected while it is marked
 * for deleting, time in milliseconds.
 */
data class UserMessage(
    val message: String,
    val isMine: Boolean,
    var selected: Boolean,
    val msgId: Int,
    val time: Long
)
