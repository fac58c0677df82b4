/*
 * Declares two file-private string constants, "param1" and "param2".
 */
@file:JvmName("RewardsFragmentKt")

package com.solvatia.driver24.dashboard.MyAccountRelated.Rewards

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
