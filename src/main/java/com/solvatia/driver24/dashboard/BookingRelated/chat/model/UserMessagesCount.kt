/*
 * Links a user id to its message count, which is stored as text.
 */
package com.solvatia.driver24.dashboard.BookingRelated.chat.model

data class UserMessagesCount(
        val countmessage: String = "",
        val uid: Int = 0
)
