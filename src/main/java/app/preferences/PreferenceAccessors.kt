/*
 * Gives typed, key-based reads and writes over a preference store that is created lazily on first
 * use. Reads touch the store's ops and then fetch a value through PreferenceOps. Writes wrap the
 * same store in a fresh PreferenceEditor, so each put method returns its own editor with one value
 * staged. A missing boolean reads as false or as the given default, and a missing long reads as
 * -1.
 */
package app.preferences

import app.conversation.preferences.PreferenceReader
import app.editor.PreferenceEditor
import app.preferences.repository.PreferenceDataStore2
import app.util.BooleanBoxer
import app.utils.keyName
import java.util.HashSet

/**
 * Typed access to the preference data store, keyed by [PreferenceKey],
 * reading through [PreferenceReader] and writing through [PreferenceEditor].
 */
object PreferenceAccessors {

    /**
     * Each lazy holder builds its value on the first getValue call. Because getDataStore and
     * createEditor both read this holder, every editor wraps the same store instance.
     */
    val preferencesLazy = lazy(PreferenceInitializers.dataStoreProvider)
    val storeLazy = lazy(PreferenceInitializers.readerProvider)

    fun getDataStore(): PreferenceDataStore2 {
        return preferencesLazy.value
    }

    fun getStoreHolder(): PreferenceReader {
        return storeLazy.value
    }

    /**
     * This method takes no default. The boxed value, which may be null, is handed to
     * BooleanBoxer.isTrue to turn it into a plain Boolean.
     */
    fun getBoolean(preferenceKey: PreferenceKey): Boolean {
        val instance = getStoreHolder().commonPreferencesRepository.ops()
        return BooleanBoxer.isTrue(instance.booleanValue(preferenceKey.keyName()).getValue())
    }

    fun getBooleanOrDefault(preferenceKey: PreferenceKey, defaultValue: Boolean): Boolean {
        val instance = getDataStore().ops()
        return instance.booleanValueOrDefault(preferenceKey.keyName(), defaultValue).getValue()
            ?: defaultValue
    }

    /**
     * -1 is both the default given to the store and the fallback when the read yields null, so a
     * caller cannot tell a missing key from a stored -1.
     */
    fun getLong(preferenceKey: PreferenceKey): Long {
        val instance = getDataStore().ops()
        return instance.longValueOrDefault(preferenceKey.keyName(), -1L).getValue() ?: -1L
    }

    fun createEditor(): PreferenceEditor {
        return PreferenceEditor(getDataStore())
    }

    fun getString(preferenceKey: PreferenceKey): String? {
        return getStringOrDefault(preferenceKey, null)
    }

    fun getStringOrDefault(preferenceKey: PreferenceKey, defaultValue: String?): String? {
        val instance = getDataStore().ops()
        return instance.stringValueOrDefault(preferenceKey.keyName(), defaultValue).getValue()
    }

    /**
     * The value is only placed in the returned editor's values map. Nothing in this method writes
     * it to the store.
     */
    fun putBoolean(preferenceKey: PreferenceKey, value: Boolean): PreferenceEditor {
        return createEditor().apply {
            values[preferenceKey] = value
        }
    }

    fun putString(preferenceKey: PreferenceKey, value: String?): PreferenceEditor {
        return createEditor().apply {
            setString(preferenceKey, value)
        }
    }

    fun putStringSet(preferenceKey: PreferenceKey, value: HashSet<*>): PreferenceEditor {
        return createEditor().apply {
            values[preferenceKey] = value
        }
    }

    /**
     * Unlike the put methods, removal goes straight through PreferenceOps and uses no editor.
     */
    fun remove(preferenceKey: PreferenceKey) {
        val instance = getDataStore().ops()
        instance.removeValue(preferenceKey.keyName())
    }
}
