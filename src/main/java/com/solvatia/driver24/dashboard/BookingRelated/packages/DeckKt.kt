/*
 * Default padding in percent; CoverFlowTransformer multiplies 8 by 0.01 to get 0.08.
 */
package com.solvatia.driver24.dashboard.BookingRelated.packages

internal const val DEFAULT_PERCENTAGE_PADDING = 8
