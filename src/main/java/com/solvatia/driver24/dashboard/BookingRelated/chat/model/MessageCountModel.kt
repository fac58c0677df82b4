/*
 * Groups per-user message counts with recent messages and status text; both lists default to
 * empty.
 */
package com.solvatia.driver24.dashboard.BookingRelated.chat.model

data class MessageCountModel(
    val message: String = "",
    val status: String = "",
    val user_messages_count: List<UserMessagesCount> = listOf(),
    val user_recent_messages: List<UserRecentMessage> = listOf()
)
