/*
 * Stores a ConversationAttributes model under an id in the preferences' conversation attribute map
 * after converting it to SalesIQConversationAttributes. The write runs under
 * PreferenceDataStore2.lock, so it cannot interleave with other code holding that same lock. An
 * exception is logged and not rethrown, and the function returns Unit.
 */
package app.conversation.preferences

import app.conversation.model.ConversationAttributes
import app.preferences.repository.PreferenceDataStore2
import app.preferences.settings.PreferenceSettings
import app.utils.getPrefs
import app.utils.toAppResult
import com.zoho.livechat.android.modules.conversations.data.local.entities.SalesIQConversationAttributes
import com.zoho.livechat.android.utils.LiveChatUtil

class ConversationAttributesWriter(val commonPreferencesRepository: PreferenceDataStore2) {

    fun saveConversationAttributes(id: String, conversationAttributes: ConversationAttributes) {
        val result = runCatching {
            synchronized(PreferenceDataStore2.lock) {
                // Assigning under an id already in the map overwrites its entry. The arguments
                // here are positional and list departments before encodedDisplayPicture, unlike
                // the ConversationAttributes call in ConversationAttributesSource, so each list
                // must follow its own constructor.
                PreferenceSettings.getPrefs().getConversationAttributeMap()[id] =
                    SalesIQConversationAttributes(
                        conversationAttributes.name,
                        conversationAttributes.additionalInfo,
                        conversationAttributes.displayPicture,
                        conversationAttributes.departments,
                        conversationAttributes.encodedDisplayPicture,
                        conversationAttributes.customSecretFields
                    )
            }
        }
        result.exceptionOrNull()?.let { LiveChatUtil.log(it) }
        result.toAppResult()
    }
}
