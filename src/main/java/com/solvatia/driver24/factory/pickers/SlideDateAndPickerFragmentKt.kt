/*
 * Names the JVM class for this file and keeps two private argument-key constants.
 */
@file:JvmName("SlideDateAndPickerFragmentKt")

package com.solvatia.driver24.factory.pickers

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
