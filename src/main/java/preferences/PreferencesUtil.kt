package preferences

import app.editor.PreferenceEditor
import app.preferences.PreferenceAccessors
import app.preferences.PreferenceKey
import app.utils.keyName

/** The chat preferences by [PreferenceKey], with defaults; writes come back as editors to apply. */
object PreferencesUtil {
    @JvmStatic
    fun getString(key: PreferenceKey, defaultValue: String?): String? =
        PreferenceAccessors.getStringOrDefault(key, defaultValue)

    @JvmStatic
    fun getBoolean(key: PreferenceKey, defaultValue: Boolean): Boolean =
        PreferenceAccessors.getBooleanOrDefault(key, defaultValue)

    @JvmStatic
    fun contains(key: PreferenceKey): Boolean = PreferenceAccessors.getDataStore().ops().contains(key.keyName())

    /** The stored set of strings under [key] (a copy), or null when none is stored. */
    @JvmStatic
    fun getStringSet(key: PreferenceKey): HashSet<String?>? =
        PreferenceAccessors.getDataStore().ops().stringSetValue(key.keyName()).getValue()?.let { HashSet<String?>(it) }

    @JvmStatic
    fun putBoolean(key: PreferenceKey, value: Boolean): PreferenceEditor = PreferenceAccessors.putBoolean(key, value)

    @JvmStatic
    fun putStringSet(key: PreferenceKey, value: HashSet<*>): PreferenceEditor = PreferenceAccessors.putStringSet(key, value)
}
