/*
 * Holds a driver's identity, contact details, status and position; coordinates, rating and
 * experience are kept as strings rather than numbers.
 */
package com.solvatia.driver24.dashboard.BookingRelated.model

data class DriverLocation(
        val driver_name: String = "",
        val driver_status: String = "",
        val email: String = "",
        val id: Int = 0,
        val driver_id: Int = 0,
        val lat: String = "",
        val lng: String = "",
        val mobile_number: String = "",
        val trip_started_time: String = "",
        val experience: String = "",
        val all_over_rating: String = ""
)
