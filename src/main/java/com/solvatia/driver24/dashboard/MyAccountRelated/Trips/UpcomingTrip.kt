/*
 * Describes one upcoming trip as a flat record of route, schedule, driver, vehicle, payment and
 * pricing values, most of them kept as text.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.Trips

/**
 * Every property has a default, so UpcomingTrip() builds an empty trip; estimated_days and
 * estimated_hours start as the text "0" rather than empty, while money fields start at 0.0.
 */
data class UpcomingTrip(
    val coupan_code: String = "",
    val created: String = "",
    val destination_location: String = "",
    val discount: Double = 0.0,
    val driver_accept_status: String = "",
    val driver_name: String = "",
    val driver_uniform: String = "",
    val estimated_date_time: String = "",
    val estimated_days: String = "0",
    val estimated_hours: String = "0",
    val gear_type: String = "",
    val id: Int = 0,
    val payment_method: String = "",
    val payment_status: String = "",
    val pickup_date_time: String = "",
    val pickup_location: String = "",
    val service_type: String = "",
    val total_amount: Double = 0.0,
    val total_charge: Double = 0.0,
    val trip_started_status: String = "",
    val trip_type: String = "",
    val trip_way: String = "",
    val vehicle_type: String = ""
)
