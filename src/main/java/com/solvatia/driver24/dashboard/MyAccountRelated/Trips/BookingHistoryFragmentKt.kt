/*
 * Declares two file-private string constants, "param1" and "param2".
 */
@file:JvmName("BookingHistoryFragmentKt")

package com.solvatia.driver24.dashboard.MyAccountRelated.Trips

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
