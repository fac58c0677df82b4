package com.solvatia.driver24.dashboard.MyAccountRelated.profile

/**
 * Top-level private constants are visible only inside this file, so the same names can also be
 * declared in ProfileFragmentKt.kt.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
