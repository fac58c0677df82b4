package com.solvatia.driver24.dashboard.BookingRelated.model

/**
 * The driver's live position under DriversInfo/<driverId>, written by the driver's own app. Fields
 * are nullable and mutable, and start as empty strings, so an empty instance can be filled later.
 */
class GetFirebaseLocationModal(
    var lat: String? = "",
    var long: String? = "",
    var tripStatus: String? = "",
    var tripId: String? = "",
    var driverId: String? = ""
)
