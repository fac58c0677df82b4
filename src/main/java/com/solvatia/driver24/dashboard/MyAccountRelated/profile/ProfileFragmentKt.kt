/*
 * Names the JVM facade class for this file and declares two file-private string constants.
 */
@file:JvmName("ProfileFragmentKt")

package com.solvatia.driver24.dashboard.MyAccountRelated.profile

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
