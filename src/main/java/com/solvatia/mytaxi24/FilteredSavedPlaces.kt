/*
 * Runs the saved-places search for the given pattern. A null database throws.
 */
package com.solvatia.mytaxi24

import com.solvatia.driver24.dashboard.model.PickupLocationModelDb
import com.solvatia.driver24.factory.database.AppDatabase

suspend fun filteredSavedPlaces(db: AppDatabase?, name: String): List<PickupLocationModelDb> {
    return db!!.savedDao().getSearchSavePlaceDao(name)
}
