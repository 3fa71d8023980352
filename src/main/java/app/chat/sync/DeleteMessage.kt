package app.chat.sync

import com.zoho.livechat.android.modules.messages.domain.entities.Message

suspend fun deleteMessage(
    chatId: String,
    messageId: String,
    source: Message.e
) {
    // This removes one message, found by chatId and messageId; the source is passed through
    // unchanged.
    syncRepository.database.messageQueries().deleteMessage(chatId, messageId, source)
}
