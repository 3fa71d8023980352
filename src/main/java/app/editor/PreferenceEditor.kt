package app.editor

import app.preferences.PreferenceKey
import app.preferences.repository.PreferenceDataStore2
import app.utils.keyName

/**
 * Collects preference changes in [values]; [apply] writes them to the store in one edit. A null
 * value removes its key.
 */
class PreferenceEditor(private val dataStore: PreferenceDataStore2) {

    @JvmField
    val values: MutableMap<PreferenceKey, Any?> = LinkedHashMap()

    fun setString(preferenceKey: PreferenceKey, value: String?): PreferenceEditor {
        values[preferenceKey] = value
        return this
    }

    fun setBoolean(preferenceKey: PreferenceKey, value: Boolean): PreferenceEditor {
        values[preferenceKey] = value
        return this
    }

    fun setLong(preferenceKey: PreferenceKey, value: Long): PreferenceEditor {
        values[preferenceKey] = value
        return this
    }

    fun apply() {
        synchronized(PreferenceDataStore2.lock) {
            dataStore.ops().putValues(values.mapKeys { (key, _) -> key.keyName() })
        }
    }
}
