package app.chat.ui3

import com.zoho.livechat.android.modules.messages.domain.entities.MessageSyncData
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import kotlinx.coroutines.flow.collectLatest

class MessagesSyncCollector(private val fragment: ChatFragment) {
    suspend fun load() {
        // collectLatest cancels an unfinished refresh when newer sync data arrives.
        fragment.chatViewModel.messagesSyncDataStateFlow.collectLatest(RefreshMessagesCoroutine(fragment, null) as suspend (MessageSyncData) -> Unit)
    }
}
