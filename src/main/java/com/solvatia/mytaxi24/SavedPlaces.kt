/*
 * Fetches saved places through the saved DAO. A null database throws.
 */
package com.solvatia.mytaxi24

import com.solvatia.driver24.dashboard.model.PickupLocationModelDb
import com.solvatia.driver24.factory.database.AppDatabase

suspend fun savedPlaces(db: AppDatabase?): List<PickupLocationModelDb> {
    return db!!.savedDao().getSavedPlacesDao()
}
