/*
 * Declares suspend Room queries for saved places: list all rows, or rows whose name contains a
 * substring, newest id first. It also inserts, deletes and updates single entities.
 */
package com.solvatia.driver24.factory.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.solvatia.driver24.dashboard.model.PickupLocationModelDb

@Dao
interface SavedPlacesDao {

    @Query("SELECT * FROM PickupLocationModelDb ORDER BY id DESC")
    suspend fun getSavedPlacesDao(): MutableList<PickupLocationModelDb>


    /**
     * Wraps the name in % wildcards, so "air" matches "Airport"; SQLite LIKE ignores ASCII case.
     */
    @Query("SELECT * FROM PickupLocationModelDb WHERE name LIKE '%'||:name||'%' ORDER BY id DESC")
    suspend fun getSearchSavePlaceDao(name: String): MutableList<PickupLocationModelDb>


    @Insert
    suspend fun insert(pickupLocationModel: PickupLocationModelDb)


    /**
     * Delete and update find the row by the entity's primary key id.
     */
    @Delete
    suspend fun delete(pickupLocationModel: PickupLocationModelDb)


    @Update
    suspend fun update(pickupLocationModel: PickupLocationModelDb)
}
