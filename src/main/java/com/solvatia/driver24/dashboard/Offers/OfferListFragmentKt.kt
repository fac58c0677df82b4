/*
 * Declares two file-private argument key strings, param1 and param2.
 */
package com.solvatia.driver24.dashboard.Offers

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
