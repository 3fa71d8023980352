package app.chat.sync

import app.chat.domain.MessageSource

suspend fun sendChatMessage(
    messageId: String,
    chatId: String,
    userId: String,
    message: String,
    silent: Boolean
) {
    // Only the caller's values vary; the source is always MessageSource.Bottom.
    chatRepository.database.sendText(messageId, chatId, userId, message, null, null, null, silent, MessageSource.Bottom, true, false)
}
