/*
 * Names the JVM facade class holding two private argument-key constants.
 */
@file:JvmName("RegisterationFragmentKt")

package com.solvatia.driver24.autheroisation.registeration

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
