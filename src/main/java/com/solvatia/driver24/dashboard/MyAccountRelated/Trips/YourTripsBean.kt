/*
 * Holds one trip-listing response: past and upcoming trips, each list paged separately with its
 * own current and total page counts.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.Trips

/**
 * Every field has a default, so a no-argument instance has empty lists, empty strings and zero
 * pages.
 */
data class YourTripsBean (
    val message: String
        = "",
    val past_trip_list: List<PastTrip>
        = emptyList(),
    val status: String
        = "",
    val upcoming_trip_list: List<UpcomingTrip>
        = emptyList(),
    val upcoming_trip_current_page: Int
        = 0,
    val upcoming_trip_total_page: Int
        = 0,
    val past_trip_current_page: Int
        = 0,
    val past_trip_total_page: Int
        = 0)
