/*
 * Holds a label and value string pair whose fields can be reassigned.
 */
package com.solvatia.driver24.dashboard.model

data class FareChargesBaseChargeModel(
    var label: String = "",
    var value: String = ""
) {}
