/*
 * Declares two argument-key strings, private to this file.
 */
package com.solvatia.mytaxi24

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
