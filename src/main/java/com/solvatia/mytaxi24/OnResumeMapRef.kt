/*
 * Exposes a bound reference to the fragment's mMap property.
 */
package com.solvatia.mytaxi24

val HomeFragment_Taxi.onResumeMapRef get() = this::mMap
