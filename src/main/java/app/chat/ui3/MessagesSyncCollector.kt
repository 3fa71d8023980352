package app.chat.ui3

import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import kotlinx.coroutines.flow.collectLatest

class MessagesSyncCollector(private val fragment: ChatFragment) {
    suspend fun load() {
        // collectLatest cancels an unfinished refresh when newer sync data arrives.
        fragment.chatViewModel.messagesSyncDataStateFlow.collectLatest {
            // The sync data itself is not read: what the message flow holds now is re-rendered,
            // and the chat details reload even when it holds no messages.
            fragment.chatViewModel.messagesStateFlow.value?.let { ChatFragment.onMessagesLoaded(fragment, it.filterNotNull()) }
            fragment.loadChatDetails2()
        }
    }
}
