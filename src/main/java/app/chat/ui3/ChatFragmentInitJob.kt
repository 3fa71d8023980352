/*
 * Builds the chat screen's views and message list, then starts five observers, each in its own
 * coroutine in the fragment's lifecycle scope, so they run side by side and stop with that
 * lifecycle.
 */
package app.chat.ui3

import androidx.lifecycle.lifecycleScope
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import kotlinx.coroutines.launch

class ChatFragmentInitJob(private val fragment: ChatFragment) {
    suspend fun run() {
        fragment.initViews()
        ChatFragment.setupMessagesList(fragment, fragment.conversationId, fragment.chatId)
        // Launching does not suspend, so run() returns without waiting for any observer.
        fragment.lifecycleScope.launch { MessagesStateCollector(fragment).load() }
        fragment.lifecycleScope.launch { MessagesSyncCollector(fragment).load() }
        fragment.lifecycleScope.launch { ObserveTransferProgress(fragment).run() }
        fragment.lifecycleScope.launch { ReplyMessageObserver(fragment).run() }
        fragment.lifecycleScope.launch { EditMessageObserver(fragment).run() }
    }
}
