/*
 * Holds one slider day as five strings: day number, two short labels, month number and year.
 */
package com.solvatia.driver24.factory.pickers

data class CalenderModel(var date: String,
                         var month:String,
                         var day: String,
                         var monthInt:String,
                         var yearInt:String)
