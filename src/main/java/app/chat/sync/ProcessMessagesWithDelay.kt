package app.chat.sync

import com.zoho.livechat.android.modules.messages.domain.entities.Message
import kotlinx.coroutines.delay
import messagesdata.MessagesRepository

suspend fun processMessagesWithDelay(
    defaultTypingDelay: Long?,
    messages: ArrayList<Message>
) {
    // Every message is stored, shown as typing, before any typing delay begins.
    val repository = MessagesRepository.getInstance()
    repository.addMessages(messages.map { it.copy(isTyping = true) })
    defaultTypingDelay?.let {
        for (msg in messages) {
            val chatId = msg.chatId ?: continue
            // typing delays are given in seconds
            val typingDelay = (msg.meta?.typingDelay ?: it) * 1000L
            // A typingDelay of 3 waits 3000 ms. A missing typingDelay waits the given default.
            delay(typingDelay)
            repository.updateTypingStatus(chatId, msg.uniqueID, false)
        }
    } ?: run {
        // reached when no default typing delay is given
        for (msg in messages) {
            repository.addMessage(msg)
        }
    }
}
