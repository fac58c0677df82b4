/*
 * Fare breakdown as Doubles that default to zero, with is_allow_insurance held as an Int rather
 * than a Boolean.
 */
package com.solvatia.driver24.dashboard.BookingRelated.model

data class TripAmount(
    val Subtotal_amount: Double = 0.0,
    val festival_charge: Double = 0.0,
    val night_charge: Double = 0.0,
    val permium_charge: Double = 0.0,
    val total_charge: Double = 0.0,
    val is_allow_insurance: Int = 0,
    val insurance_charge: Double = 0.0,
    val local_one_way_extra_charge: Double = 0.0
)
