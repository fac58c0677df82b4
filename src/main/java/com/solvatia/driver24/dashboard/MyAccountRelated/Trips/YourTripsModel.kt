/*
 * Holds one trip as an integer id plus plain strings for type, payment, car, date-time, driver
 * acceptance and trip way.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.Trips

data class YourTripsModel(
    val id : Int,
    val tripType : String,
    val payment_status : String,
    val carType : String,
    val paymentVia : String,
    val dateAndTime : String,
    val driver_accept_status : String,
    val trip_way : String
)
