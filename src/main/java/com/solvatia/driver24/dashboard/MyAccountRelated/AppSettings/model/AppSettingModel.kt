/*
 * Holds a message, a status and a SettingData; every field has a default.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.AppSettings.model

data class AppSettingModel(
    val message: String = "",
    val setting_data: SettingData = SettingData(),
    val status: String = ""
)
