/*
 * clearCache calls PreferenceSettings.getPrefs and succeeds with null; an exception from that call
 * is logged and returned in the Result.
 */
package app.conversation.preferences

import app.preferences.repository.PreferenceDataStore2
import app.preferences.settings.PreferenceSettings
import app.result.Result
import app.utils.getPrefs
import app.utils.toAppResult
import com.zoho.livechat.android.utils.LiveChatUtil

class CacheResetter(val commonPreferencesRepository: PreferenceDataStore2) {

    fun clearCache(): Result<Any?> {
        val result = runCatching<Any?> {
            // The returned prefs are discarded, and nothing in the map is removed here.
            PreferenceSettings.getPrefs()
            null
        }
        result.exceptionOrNull()?.let { LiveChatUtil.log(it) }
        return result.toAppResult()
    }
}
