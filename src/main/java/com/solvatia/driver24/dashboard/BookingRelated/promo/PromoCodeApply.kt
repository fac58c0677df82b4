/*
 * Holds the result of applying a coupon; @Parcelize makes it Parcelable so it can go back to the
 * caller as an Intent extra.
 */
package com.solvatia.driver24.dashboard.BookingRelated.promo

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PromoCodeApply(
    val discount: Double = 0.0,
    val message: String = "",
    val status: String = "",
    val total_amount: Double = 0.0,
    val total_wallet_amount_pay: Double = 0.0
) : Parcelable
