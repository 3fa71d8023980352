package preferences

import android.content.SharedPreferences
import app.result.ErrorInfo
import app.result.Result
import com.zoho.livechat.android.utils.LiveChatUtil

/**
 * Reads and writes single values of the chat preference file. Each read returns a [Result]: the
 * value (null when the key is missing) or the error that stopped the read, such as a value stored
 * with another type.
 */
class PreferenceOps(private val preferences: SharedPreferences) {

    private inline fun <T> read(logFailure: Boolean = true, block: () -> T): Result<T> =
        try {
            Result(block())
        } catch (e: RuntimeException) {
            if (logFailure) LiveChatUtil.log(e)
            Result(ErrorInfo(e.message?.trim(), -1, e))
        }

    /** Whatever is stored under [key]; [logFailure] logs a failed read. */
    fun readPreference(key: String, logFailure: Boolean): Result<Any?> =
        read(logFailure) { preferences.all[key] }

    fun contains(key: String): Boolean = preferences.contains(key)

    fun booleanValue(key: String): Result<Boolean?> =
        read { if (preferences.contains(key)) preferences.getBoolean(key, false) else null }

    fun booleanValueOrDefault(key: String, defaultValue: Boolean): Result<Boolean?> =
        read { preferences.getBoolean(key, defaultValue) }

    fun longValueOrDefault(key: String, defaultValue: Long): Result<Long?> =
        read { preferences.getLong(key, defaultValue) }

    fun stringValueOrDefault(key: String, defaultValue: String?): Result<String?> =
        read { preferences.getString(key, defaultValue) }

    fun stringSetValue(key: String): Result<Set<String>?> =
        read { preferences.getStringSet(key, null)?.toSet() }

    fun removeValue(key: String) {
        preferences.edit().remove(key).apply()
    }

    /**
     * Writes [values] in one edit: Boolean, Int, Long, Float, String and sets of strings as
     * themselves, null as a removal, anything else as its text.
     */
    fun putValues(values: Map<String, Any?>) {
        val editor = preferences.edit()
        for ((key, value) in values) {
            when (value) {
                null -> editor.remove(key)
                is Boolean -> editor.putBoolean(key, value)
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                is Float -> editor.putFloat(key, value)
                is String -> editor.putString(key, value)
                is Set<*> -> editor.putStringSet(key, value.mapTo(HashSet()) { it.toString() })
                else -> editor.putString(key, value.toString())
            }
        }
        editor.apply()
    }

    /** Every stored key and value. */
    fun all(): Map<String, *> = preferences.all
}
