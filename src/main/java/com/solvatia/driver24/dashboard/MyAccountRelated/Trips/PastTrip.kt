/*
 * Holds one past trip as read-only values. Dates, times and statuses stay raw strings that nothing
 * here parses or checks, and money amounts and the discount are Doubles.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.Trips

/**
 * Every parameter has a default, so PastTrip() with no arguments is valid and holds empty strings
 * and zeros.
 */
data class PastTrip(
    val coupan_code: String = "",
    val created: String = "",
    val destination_location: String = "",
    val discount: Double = 0.00,
    val driver_accept_status: String = "",
    val driver_name: String = "",
    val driver_uniform: String = "",
    val estimated_date_time: String = "",
    val estimated_days: Int = 0,
    val estimated_hours: Int = 0,
    val gear_type: String = "",
    val id: Int = 0,
    val payment_method: String = "",
    val payment_status: String = "",
    val pickup_date_time: String = "",
    val pickup_location: String = "",
    val service_type: String = "",
    val total_amount: Double = 0.00,
    val total_charge: Double = 0.00,
    val trip_started_status: String = "",
    val trip_type: String = "",
    val trip_way: String = "",
    val vehicle_type: String = ""
)
