/*
 * Gives typed, key-based reads and writes over a preference store that is created lazily on first
 * use. Reads touch the store's ops and then fetch a value through PreferenceOps. Writes wrap the
 * same store in a fresh PreferenceEditor, so each put method returns its own editor with one value
 * staged. A missing boolean reads as false or as the given default, and a missing long reads as
 * -1.
 */
package app.preferences

import app.conversation.preferences.PreferenceReader
import app.datastore.PreferenceDataStore2
import app.editor.PreferenceEditor
import app.keys.PreferenceKey
import app.lazyinit.LazyFactory
import app.storage.PreferenceOps
import app.util.BooleanBoxer
import app.util.KeyUtils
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
    val preferencesLazy = LazyFactory.create(PreferenceInitializers.dataStoreProvider)
    val storeLazy = LazyFactory.create(PreferenceInitializers.readerProvider)

    fun getDataStore(): PreferenceDataStore2 {
        return preferencesLazy.getValue() as PreferenceDataStore2
    }

    fun getStoreHolder(): PreferenceReader {
        return storeLazy.getValue() as PreferenceReader
    }

    /**
     * This method takes no default. The boxed value, which may be null, is handed to
     * BooleanBoxer.isTrue to turn it into a plain Boolean.
     */
    fun getBoolean(preferenceKey: PreferenceKey): Boolean {
        val instance = getStoreHolder().dataStore.ops()
        return BooleanBoxer.isTrue(PreferenceOps.booleanValue(KeyUtils.keyName(preferenceKey)).value() as Boolean?)
    }

    fun getBooleanOrDefault(preferenceKey: PreferenceKey, defaultValue: Boolean): Boolean {
        getDataStore().ops()
        return PreferenceOps.booleanValueOrDefault(KeyUtils.keyName(preferenceKey), defaultValue).value() as Boolean?
            ?: defaultValue
    }

    /**
     * -1 is both the default given to the store and the fallback when the read yields null, so a
     * caller cannot tell a missing key from a stored -1.
     */
    fun getLong(preferenceKey: PreferenceKey): Long {
        getDataStore().ops()
        return PreferenceOps.longValueOrDefault(KeyUtils.keyName(preferenceKey), -1L).value() as Long? ?: -1L
    }

    fun createEditor(): PreferenceEditor {
        return PreferenceEditor(getDataStore())
    }

    fun getString(preferenceKey: PreferenceKey): String? {
        return getStringOrDefault(preferenceKey, null)
    }

    fun getStringOrDefault(preferenceKey: PreferenceKey, defaultValue: String?): String? {
        val instance = getDataStore().ops()
        return PreferenceOps.stringValueOrDefault(preferenceKey, defaultValue).value() as String?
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
        getDataStore().ops()
        PreferenceOps.removeValue(KeyUtils.keyName(preferenceKey))
    }
}
