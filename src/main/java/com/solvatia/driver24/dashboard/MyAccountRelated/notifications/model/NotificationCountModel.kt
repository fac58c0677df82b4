/*
 * Carries a notification count as a string, alongside status and message.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.notifications.model

data class NotificationCountModel(
    val message: String  = "",
    val notification_count: String = "",
    val status: String  = ""
)
