/*
 * Pairs a driver location with message and status text.
 */
package com.solvatia.driver24.dashboard.BookingRelated.model

data class DriverTrackingModel(
        val driver_location: DriverLocation = DriverLocation(),
        val message: String = "",
        val status: String = ""
)
