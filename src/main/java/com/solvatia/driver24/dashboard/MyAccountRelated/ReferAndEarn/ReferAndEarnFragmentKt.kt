/*
 * Declares two private string constants named as argument keys for this package.
 */
@file:JvmName("ReferAndEarnFragmentKt")

package com.solvatia.driver24.dashboard.MyAccountRelated.ReferAndEarn

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
