package app.util

import app.ui.util.KeysetRegistry
import com.solredex.pk.database.preference.RoomPreferenceDataStore

/**
 * Shared preference delegate factories for [RoomPreferenceDataStore].
 */
object PreferenceDelegates {
    /**
     * Create a Boolean preference delegate backed by RoomPreferenceDataStore.
     */
    fun booleanPreference(
        store: RoomPreferenceDataStore,
        name: String,
        defaultValue: () -> Boolean
    ) = KeysetRegistry(
        name, defaultValue,
        store::getBoolean,
        store::putBoolean
    )

    /**
     * Create an Int preference delegate backed by RoomPreferenceDataStore.
     */
    fun intPreference(
        store: RoomPreferenceDataStore,
        name: String,
        defaultValue: () -> Int
    ) = KeysetRegistry(
        name, defaultValue,
        store::getInt,
        store::putInt
    )
}
