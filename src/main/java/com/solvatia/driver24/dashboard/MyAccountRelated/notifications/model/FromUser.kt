/*
 * Holds a notification sender's name and photo, both defaulting to empty strings.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.notifications.model

data class FromUser(
    val full_name: String = "",
    val photo: String = ""
)
