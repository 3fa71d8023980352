/*
 * Re-renders the chat each time the view model's message flow emits, with null entries removed
 * first; collectLatest cancels a handler still running when a newer list arrives.
 */
package app.chat.ui3

import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import kotlinx.coroutines.flow.collectLatest

class MessagesStateCollector(private val fragment: ChatFragment) {
    suspend fun load() {
        fragment.chatViewModel.messagesStateFlow.collectLatest { messages ->
            // A null list renders nothing.
            if (messages != null) ChatFragment.onMessagesLoaded(fragment, messages.filterNotNull())
        }
    }
}
