package com.solvatia.driver24.dashboard.BookingRelated

import java.util.Timer
import java.util.TimerTask

/**
 * Private to this file, so these do not clash with the same names elsewhere.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

// Int-argument overload of Timer.schedule; does nothing.
private fun Timer.schedule(timerTask: TimerTask, delay: Int, time: Int) {}
