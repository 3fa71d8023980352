package com.solredex.pk.database.preference

import androidx.room.RoomDatabase
import keyvaluestore.KeyValueDao

/** The app's settings store (settings.db); Room builds KeyValueDatabase_Impl. */
abstract class KeyValueDatabase : RoomDatabase() {
    abstract fun keyValueDao(): KeyValueDao
}
