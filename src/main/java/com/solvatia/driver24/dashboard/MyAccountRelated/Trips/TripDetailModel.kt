/*
 * Holds a trip-detail result: status, message, share link and one nested TripDetails record.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.Trips

data class TripDetailModel(
    val message: String = "",
    val share_link: String = "",
    val status: String = "",
    val trip_details: TripDetails = TripDetails()
)
