/*
 * Copies every entry of the stored preferences' JSON object into a new map, passing each value
 * through format, and returns the map wrapped by toAppResult. An exception from reading or
 * formatting is logged and returned through the Result rather than thrown.
 */
package app.conversation.preferences

import app.json.format
import app.preferences.repository.PreferenceDataStore2
import app.preferences.settings.PreferenceSettings
import app.result.Result
import app.utils.getPrefs
import app.utils.toAppResult
import com.zoho.livechat.android.utils.LiveChatUtil

class AllPreferencesReader(val commonPreferencesRepository: PreferenceDataStore2) {
    fun getAllPreferences(): Result<Any?> {
        val result = runCatching<Any?> {
            val preferences = HashMap<String, Any?>()
            for ((key, value) in PreferenceSettings.getPrefs().jsonObject.entrySet()) {
                preferences[key] = value.format()
            }
            preferences
        }
        result.exceptionOrNull()?.let { LiveChatUtil.log(it) }
        return result.toAppResult()
    }
}
