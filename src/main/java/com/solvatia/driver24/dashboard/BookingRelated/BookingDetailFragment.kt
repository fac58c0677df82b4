package com.solvatia.driver24.dashboard.BookingRelated

/**
 * Argument key constants. They are private to this file, so other files may reuse the names.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
