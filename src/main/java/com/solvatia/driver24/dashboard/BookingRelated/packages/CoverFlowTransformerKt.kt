/*
 * Scale limits and per-unit step for CoverFlowTransformer's page shrinking.
 */
package com.solvatia.driver24.dashboard.BookingRelated.packages

internal const val SCALE_MAX = 1.0f
internal const val SCALE_MIN = 0.3f
internal const val SCALE = 0.05f
private const val MIN_ALPHA = 0.5f
