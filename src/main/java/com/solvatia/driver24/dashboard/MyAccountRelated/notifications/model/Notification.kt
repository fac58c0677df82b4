/*
 * One notification with its sender; every field defaults, and only isSelected is mutable.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.notifications.model

data class Notification(
    val created: String = "",
    val from_user: FromUser = FromUser(),
    val id: Int = 0,
    val message: String = "",
    val slug: String = "",
    var isSelected: Boolean = false
)
