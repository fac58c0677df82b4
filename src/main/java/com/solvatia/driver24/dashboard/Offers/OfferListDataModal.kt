/*
 * Data holder for an offer-list response: a message, the list of offers and a status, each
 * defaulting to empty.
 */
package com.solvatia.driver24.dashboard.Offers

public class OfferListDataModal(

        val message: String = "",

        val offersList: List<OfferLists> = emptyList(),

        val status: String = ""
)
