package app.chat.ui3

import com.zoho.livechat.android.modules.common.domain.entities.Form
import com.zoho.livechat.android.modules.common.domain.entities.e
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import keys.PreferenceKey
import preferences.PreferenceOps
import storage.PreferenceStorage

internal class OngoingFormMessageAction(
    private val fragment: ChatFragment,
    private val message: Form.Message
) : () -> Unit {
    override fun invoke() {
        // The draft is loaded before the stored set is read and written.
        fragment.chatViewModel.loadDraftIntoConversationAsync()
        val key = PreferenceKey.OngoingConversationContextRequestedMessages
        PreferenceStorage.getDataSource().getPreferences()
        // A stored value that is not a HashSet is replaced by a fresh set
        val req = PreferenceOps.read(key).data as? HashSet<String?> ?: HashSet()
        // A message without an input card type adds a null entry; a repeated value leaves the set
        // unchanged.
        req.add(message.meta?.inputCard?.type?.let { e.a(it) })
        // The whole set is written back, so earlier entries are kept.
        PreferenceStorage.savePreference(key, req).commit(false)
    }
}
