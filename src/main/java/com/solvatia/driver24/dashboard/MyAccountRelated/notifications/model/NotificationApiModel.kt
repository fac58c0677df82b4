/*
 * A page of notifications with current and total page numbers, all fields defaulted.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.notifications.model

data class NotificationApiModel(
    val currentpage: Int = 0,
    val message: String = "",
    val notificationList: List<Notification> = listOf(),
    val status: String  = "",
    val totalpage: Int  = 0
)
