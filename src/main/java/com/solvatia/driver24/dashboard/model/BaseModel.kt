/*
 * Carries a message and a status string, both empty by default.
 */
package com.solvatia.driver24.dashboard.model

data class BaseModel(

    val message: String = "", val status: String = ""
) {}
