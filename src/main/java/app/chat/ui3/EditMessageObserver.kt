package app.chat.ui3

import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import kotlinx.coroutines.flow.drop

/**
 * Follows the message being edited: the send and voice buttons depend on it, so the input
 * controls are refreshed; once neither an edit nor a reply is pending, the edit/reply bar closes.
 */
class EditMessageObserver(private val fragment: ChatFragment) {
    suspend fun run() {
        // The first value is the state the screen opened with; only later changes act.
        fragment.chatViewModel.currentEditMessage.drop(1).collect { message ->
            fragment.refreshInputControls(false)
            if (message == null && fragment.chatViewModel.replyMessageUId.value == null) {
                ReplyMessageObserver.closeActionBar(fragment)
            }
        }
    }
}
