package com.solredex.pk.database

import androidx.room.RoomDatabase
import profile.store.ProfileDao

/** The database of sing-box profiles (profiles.db); Room builds ProfileDatabase_Impl. */
abstract class ProfileDatabase : RoomDatabase() {
    abstract fun profileDao(): ProfileDao
}
