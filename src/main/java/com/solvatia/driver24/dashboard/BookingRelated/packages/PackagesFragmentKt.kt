/*
 * File-private string constants with the values param1 and param2, usable only inside this file.
 */
package com.solvatia.driver24.dashboard.BookingRelated.packages

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
