/*
 * Supplies a fixed list of three package cards, in the order DeckAdapter pages through them.
 */
package com.solvatia.driver24.dashboard.BookingRelated.packages

/**
 * Declared on Any, so any receiver can call it.
 */
fun Any.genCards(): List<PackageCard> = listOf(
    PackageCard("Hourly","₹ 500","Flat Fare for \nhours/-"),
    PackageCard("Days","₹ 3000","Flat Fare for \nDay/-"),
    PackageCard("Months","₹ 25000","Flat Fare for \nmonths/-")

)
