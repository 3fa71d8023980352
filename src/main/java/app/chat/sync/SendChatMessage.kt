package app.chat.sync

import appinfo.ServerTime
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import messagesdata.MessagesRepository

suspend fun sendChatMessage(
    messageId: String,
    chatId: String,
    userId: String,
    message: String,
    silent: Boolean
) {
    // Only the caller's values vary: a plain text from the visitor userId. A silent message is
    // stored as sent without going to the chat server.
    val repository = MessagesRepository.getInstance()
    if (silent) {
        val now = System.currentTimeMillis()
        repository.addMessage(
            Message(uniqueID = messageId, chatId = chatId, visitorId = userId, content = message, sender = Message.Sender.Sent.value, clientTime = now, serverTime = ServerTime.getCurrentTime())
        )
    } else {
        repository.sendMessage(null, chatId, userId, messageId, message, Message.Type.Text)
    }
}
