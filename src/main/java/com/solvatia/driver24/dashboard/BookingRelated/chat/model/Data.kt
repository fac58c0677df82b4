/*
 * Holds one chat message record; the sender id is text while the recipient id is an integer.
 */
package com.solvatia.driver24.dashboard.BookingRelated.chat.model

data class Data(
    val created: String = "",
    val from_user_id: String = "",
    val id: Int = 0,
    val is_readed: String = "",
    val message: String = "",
    val to_user_id: Int = 0,
    val trip_id: String = ""
)
