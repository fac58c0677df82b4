/*
 * Returns the saved DAO's getSavedPlacesDao list. The db argument must not be null.
 */
package com.solvatia.driver24.dashboard

import com.solvatia.driver24.dashboard.model.PickupLocationModelDb
import com.solvatia.driver24.factory.database.AppDatabase

suspend fun loadSavedPlaces(db: AppDatabase?): List<PickupLocationModelDb> {
    return db!!.savedDao().getSavedPlacesDao()
}
