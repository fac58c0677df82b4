/*
 * Holds one chat message sent between two user ids for a trip.
 */
package com.solvatia.driver24.dashboard.BookingRelated.chat.model

/**
 * Every property has a default, so it can be built without arguments.
 */
data class UserRecentMessage(
        val attachment: String = "",
        val created: String = "",
        val from_user_id: Int = 0,
        val id: Int = 0,
        val is_readed: String = "",
        val message: String = "",
        val to_user_id: Int = 0,
        val trip_id: String = ""
)
