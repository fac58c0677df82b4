package com.solvatia.driver24.dashboard.model

import com.google.android.gms.maps.model.LatLngBounds

/**
 * A pickup or drop choice in the place dropdowns. id is "#" for a saved or map-picked point, else
 * a Places place id; "0" coordinates are not resolved yet. The dropdown shows toString().
 */
class PickupLocationModel(
    var id: String,
    var palaceName: String,
    var palaceLatitude: String,
    var palaceLongitude: String,
    var viewPort: LatLngBounds?
) {
    override fun toString(): String = palaceName
}
