/*
 * Holds two file-private argument key constants, compiled into the class AppSettingFragmentKt.
 */
@file:JvmName("AppSettingFragmentKt")

package com.solvatia.driver24.dashboard.MyAccountRelated.AppSettings

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
