package app.chat.sync

import messagesdata.MessagesRepository

suspend fun deleteMessage(
    chatId: String,
    messageId: String,
    keepPlace: Boolean
) {
    // This removes one message, found by chatId and messageId; keepPlace is passed through
    // unchanged.
    MessagesRepository.getInstance().deleteMessage(chatId, messageId, keepPlace)
}
