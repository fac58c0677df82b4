/*
 * Wraps one Data record with status text; data defaults to Data().
 */
package com.solvatia.driver24.dashboard.BookingRelated.chat.model

data class SendMessageModel(
    val data: Data = Data(),
    val message: String = "",
    val status: String = ""
)
