/*
 * Declares two string constants that are visible only within this file.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.FaqsOrHelp

private const val ARG_PARAM1 = "param1"

private const val ARG_PARAM2 = "param2"
