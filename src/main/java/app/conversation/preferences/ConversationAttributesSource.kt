/*
 * Reads conversation attributes kept in the stored preferences. Both methods run inside
 * runCatching, log any exception and convert the outcome with toAppResult, so a failure comes back
 * as a Result instead of being thrown. getConversationAttributes copies the stored
 * SalesIQConversationAttributes for one id into the ConversationAttributes model. loadPreferences
 * only calls getPrefs and succeeds with null.
 */
package app.conversation.preferences

import app.conversation.model.ConversationAttributes
import app.preferences.repository.PreferenceDataStore2
import app.preferences.settings.PreferenceSettings
import app.result.Result
import app.utils.getPrefs
import app.utils.toAppResult
import com.zoho.livechat.android.utils.LiveChatUtil

class ConversationAttributesSource(val commonPreferencesRepository: PreferenceDataStore2) {
    fun loadPreferences(): Result<Any?> {
        val result = runCatching<Any?> {
            // The prefs object is fetched and dropped; only a throw from getPrefs changes the
            // outcome.
            PreferenceSettings.getPrefs()
            null
        }
        result.exceptionOrNull()?.let { LiveChatUtil.log(it) }
        return result.toAppResult()
    }

    fun getConversationAttributes(id: String): Result<ConversationAttributes?> {
        val result = runCatching {
            // An id missing from the map gives a successful Result holding null, not a failure,
            // because let is skipped on null.
            PreferenceSettings.getPrefs().getConversationAttributeMap()[id]?.let { conversationAttributes ->
                ConversationAttributes(
                    conversationAttributes.name,
                    conversationAttributes.additionalInfo,
                    conversationAttributes.displayPicture,
                    conversationAttributes.encodedDisplayPicture,
                    conversationAttributes.departments,
                    conversationAttributes.customSecretFields
                )
            }
        }
        result.exceptionOrNull()?.let { LiveChatUtil.log(it) }
        return result.toAppResult()
    }
}
