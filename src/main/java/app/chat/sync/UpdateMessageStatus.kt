package app.chat.sync

import com.zoho.livechat.android.modules.messages.domain.entities.Message

suspend fun updateMessageStatus(
    chatId: String,
    messageId: String,
    status: Message.d
) {
    // The status applies to one message, found by both chatId and messageId.
    statusRepository.database.messageQueries().updateStatus(chatId, messageId, status)
}
