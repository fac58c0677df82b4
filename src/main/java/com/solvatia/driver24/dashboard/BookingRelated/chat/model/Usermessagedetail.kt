/*
 * Holds one chat message; here the sender id is text and the trip id is numeric.
 */
package com.solvatia.driver24.dashboard.BookingRelated.chat.model

/**
 * All defaults allow construction with no arguments.
 */
data class Usermessagedetail(
        val attachment: String = "",
        val created: String = "",
        val from_user_id: String = "",
        val id: Int = 0,
        val is_readed: String = "",
        val message: String = "",
        val to_user_id: Int = 0,
        val trip_id: Int = 0
)
