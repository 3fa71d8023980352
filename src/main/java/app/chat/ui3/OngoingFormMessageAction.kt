/*
 * Loads the draft into the conversation and then records the message's input card type, by API
 * name, in the stored set of requested messages.
 */
package app.chat.ui3

import com.zoho.livechat.android.modules.common.domain.entities.Form
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import app.preferences.PreferenceKey
import preferences.PreferencesUtil

internal class OngoingFormMessageAction(
    private val fragment: ChatFragment,
    private val message: Form.Message
) : () -> Unit {
    override fun invoke() {
        fragment.chatViewModel.loadDraftIntoConversationAsync()
        val key = PreferenceKey.OngoingConversationContextRequestedMessages
        // A missing stored set is replaced by a fresh set
        val req = PreferencesUtil.getStringSet(key) ?: HashSet()
        // A message with no input card type adds null to the set.
        req.add(message.meta?.inputCard?.type?.let { Form.Message.Meta.InputCard.Type.getApiName(it) })
        PreferencesUtil.putStringSet(key, req).apply()
    }
}
