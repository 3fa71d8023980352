/*
 * refreshCache only calls PreferenceSettings.getPrefs and succeeds with null, so its Result shows
 * only whether that call threw; any exception is logged first.
 */
package app.conversation.preferences

import app.preferences.repository.PreferenceDataStore2
import app.preferences.settings.PreferenceSettings
import app.result.Result
import app.utils.getPrefs
import app.utils.toAppResult
import com.zoho.livechat.android.utils.LiveChatUtil

class CacheRefresher(val commonPreferencesRepository: PreferenceDataStore2) {

    fun refreshCache(): Result<Any?> {
        val result = runCatching<Any?> {
            // The prefs returned here are not kept; null is the success value.
            PreferenceSettings.getPrefs()
            null
        }
        result.exceptionOrNull()?.let { LiveChatUtil.log(it) }
        return result.toAppResult()
    }
}
