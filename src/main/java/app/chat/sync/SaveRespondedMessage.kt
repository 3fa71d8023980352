package app.chat.sync

import com.zoho.livechat.android.modules.messages.domain.entities.Message
import messagesdata.MessagesRepository

suspend fun saveRespondedMessage(
    chatId: String,
    messageId: String,
    respondedMessage: Message.RespondedMessage
) {
    // The message store keeps the responded message as JSON text.
    val repository = MessagesRepository.getInstance()
    val message = repository.getMessage(chatId, messageId).data ?: return
    repository.addMessage(message.copy(respondedMessage = respondedMessage))
}
