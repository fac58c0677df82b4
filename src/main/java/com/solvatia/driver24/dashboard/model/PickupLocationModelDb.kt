/*
 * Room table row for a named place with nullable latitude and longitude; Room generates the id on
 * insert.
 */
package com.solvatia.driver24.dashboard.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class PickupLocationModelDb(
    var name: String,
    var lat: Double?,
    var lng: Double?
) {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
