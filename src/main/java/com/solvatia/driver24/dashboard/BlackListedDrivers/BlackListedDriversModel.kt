/*
 * Holds the blocklist reply; the fields keep the JSON key names, and each declares an empty
 * default.
 */
package com.solvatia.driver24.dashboard.BlackListedDrivers

/**
 * Answer of getBlocklistedDrivers.
 */
data class BlackListedDriversModel(
    val status: String = "",
    val message: String = "",
    val blocklist_drivers: List<BlocklistDriversBean> = listOf()
) {
    data class BlocklistDriversBean(
        val full_name: String = "",
        val reason: String = "",
        val image_full_url: String = ""
    )
}
