/*
 * Pairs trip, user, driver flag and message text; all four fields must be given.
 */
package com.solvatia.driver24.dashboard.BookingRelated.chat.model

data class UserMessageDbModel(
    val trip_id:String,
    val user_id:String,
    val isDriver:Boolean,
    val msg:String
)
