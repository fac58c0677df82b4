/*
 * Holds one user's rating and review; every field defaults to empty or zero.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.Trips

data class Rating(
    val id: Int = 0,
    val rating: Float = 0.00f,
    val review: String = "",
    val username: String = ""
)
