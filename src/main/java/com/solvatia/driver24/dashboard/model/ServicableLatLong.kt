/*
 * Has the same message-and-status shape as BaseModel, with both strings empty by default.
 */
package com.solvatia.driver24.dashboard.model

data class ServicableLatLong(

    val message: String = "", val status: String = ""
) {}
