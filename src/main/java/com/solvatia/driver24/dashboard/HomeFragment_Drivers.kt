package com.solvatia.driver24.dashboard

/**
 * Private top-level constants are file-scoped, so other fragment files can reuse these names
 * without clashing.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
