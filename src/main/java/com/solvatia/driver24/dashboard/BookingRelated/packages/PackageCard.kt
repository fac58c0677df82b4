/*
 * Text for one package card: title, price and description, all shown exactly as given.
 */
package com.solvatia.driver24.dashboard.BookingRelated.packages

data class PackageCard(

    val name : String,
    val amount : String,
    val detail: String
)
