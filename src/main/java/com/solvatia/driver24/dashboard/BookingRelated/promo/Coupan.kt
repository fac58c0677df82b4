/*
 * Holds one coupon list entry, with every field defaulting to empty or zero.
 */
package com.solvatia.driver24.dashboard.BookingRelated.promo

data class Coupan(
        val coupan_code : String = "",
        val coupan_id : Int = 0,
        val coupan_percent : Int = 0,
        val description : String = ""
)
