package com.solvatia.driver24.dashboard

/**
 * What the shared screens ask of the dashboard that hosts them: DashboardActivity_Drivers and
 * MyTaxi24's DashboardActivity_Taxi both implement it, so each screen runs under either.
 */
interface DashboardHost {
    fun setToolbar(isHome: Boolean, s: String)
    fun enableViews(enable: Boolean)
    fun setNavigationHeader()
}
