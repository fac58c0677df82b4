/*
 * Holds an offer's description, code and value as read-only strings, each initialised empty.
 */
package com.solvatia.driver24.dashboard.Offers

class OfferLists {

        val offerDescription: String = ""

        val offerCode : String = ""

        val offerValue : String = ""

}
