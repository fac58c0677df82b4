/*
 * Creates one Room database over the saved-place table on first use and hands out its DAO. Callers
 * reach it through getAppDataBase. destroyDataBase drops the reference, so the next call builds
 * the database again.
 */
package com.solvatia.driver24.factory.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.solvatia.driver24.dashboard.model.PickupLocationModelDb

@Database(entities = [PickupLocationModelDb::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun savedDao(): SavedPlacesDao

    companion object {
        @Volatile
        var INSTANCE: AppDatabase? = null

        fun getAppDataBase(context: Context): AppDatabase? {
            if (INSTANCE == null) {
                synchronized(AppDatabase::class) {
                    // This second null check inside the lock stops two threads that both saw null
                    // from each building a database.
                    if (INSTANCE == null) {
                        // Uses the application context so the database does not hold on to an
                        // Activity.
                        INSTANCE = Room.databaseBuilder(
                            context.applicationContext,
                            AppDatabase::class.java, "myDB"
                        ).build()
                    }
                }

            }
            return INSTANCE

        }

        fun destroyDataBase() {
            INSTANCE = null
        }
    }

}
