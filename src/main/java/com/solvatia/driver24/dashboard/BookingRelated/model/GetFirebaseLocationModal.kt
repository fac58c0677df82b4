package com.solvatia.driver24.dashboard.BookingRelated.model

/**
 * Fields are nullable and mutable, and start as empty strings, so an empty instance can be filled
 * later.
 */
class GetFirebaseLocationModal(
    var Lat: String? = "",
    var Long: String? = "",
    var TripStatus: String? = "",
    var TripId: String? = "",
    var DriverId: String? = ""
)
