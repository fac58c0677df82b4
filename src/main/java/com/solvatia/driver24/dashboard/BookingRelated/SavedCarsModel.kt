/*
 * Holds one saved car's name as an immutable data class value.
 */
package com.solvatia.driver24.dashboard.BookingRelated

data class SavedCarsModel (

    val name : String
)
