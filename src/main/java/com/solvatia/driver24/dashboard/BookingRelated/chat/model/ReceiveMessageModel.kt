/*
 * Carries a list of message details with an attachment path and status; everything defaults empty.
 */
package com.solvatia.driver24.dashboard.BookingRelated.chat.model

data class ReceiveMessageModel(
        val attachment_path: String = "",
        val message: String = "",
        val status: String = "",
        val usermessagedetails: List<Usermessagedetail> = listOf()
)
