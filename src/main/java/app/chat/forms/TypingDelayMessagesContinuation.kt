/*
 * Adds a batch of messages to a chat, optionally showing a typing indicator on each. Without a
 * delay, each message is only synced on its own. With one, all are stored first and then each
 * shows typing for its own or the default delay, one after another.
 */
package app.chat.forms

import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.viewmodels.ChatViewModel
import kotlinx.coroutines.delay

internal suspend fun addMessagesWithTypingDelay(
    sendMessageTypingDelay: Long?,
    viewModel: ChatViewModel,
    messages: List<Message>,
) {
        val currentDelay = sendMessageTypingDelay
        if (currentDelay == null) {
            // Without a typing delay the messages are only synced
            for (message in messages) {
                viewModel.syncMessage(message, false)
            }
            return
        }
        viewModel.addMessages.repository.addMessages(messages)
        // Show a typing indicator on each message in turn for its delay
        for (message in messages) {
            val chatId = message.chatId ?: continue
            viewModel.updateMessageTypingStatus.repository.getLocalDataSource()
                .updateTyping(chatId, message.uniqueID, true)
            val msgDelay = message.meta?.typingDelay ?: currentDelay
            // The delay is in seconds: a per-message typingDelay of 2 overrides the default and
            // waits 2000 ms.
            delay(msgDelay * 1000)
            viewModel.updateMessageTypingStatus.repository.getLocalDataSource()
                .updateTyping(chatId, message.uniqueID, false)
        }
}
