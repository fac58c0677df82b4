/*
 * Bundles message, status, trip id and a TripAmount; every field has a default, so no-argument
 * construction works.
 */
package com.solvatia.driver24.dashboard.BookingRelated.model

data class GetEstimateBillModel(
    val message: String = "",
    val status: String = "",
    val trip_amount: TripAmount = TripAmount(),
    val trip_id: Int = 0
)
