/*
 * Holds four integer setting values, each defaulting to zero when not supplied.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.AppSettings.model

data class SettingData(
    val app_language: Int = 0,
    val email_notification: Int = 0,
    val notification_preview: Int = 0,
    val notification_sound: Int = 0
)
