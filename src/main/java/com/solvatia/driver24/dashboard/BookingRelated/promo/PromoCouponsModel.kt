package com.solvatia.driver24.dashboard.BookingRelated.promo

/**
 * A missing coupan_list becomes empty, which leads to the no-codes text.
 */
data class PromoCouponsModel(
        val coupan_list : List<Coupan> = emptyList(),
        val message : String = "",
        val status : String = ""
)
