/*
 * Pairs a name with a selection flag; both are mutable, neither defaulted.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.notifications.model

data class NotificationModel (var name : String,var isSelected: Boolean)
