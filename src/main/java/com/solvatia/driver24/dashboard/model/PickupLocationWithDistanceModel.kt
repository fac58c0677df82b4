package com.solvatia.driver24.dashboard.model

/**
 * A resolved place prediction with its distance in metres from the user's position.
 */
class PickupLocationWithDistanceModel(val pickupLocationModel: PickupLocationModel, val distance: Double)
