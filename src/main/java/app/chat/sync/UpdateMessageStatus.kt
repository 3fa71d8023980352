/*
 * Sets one message's status, found by chat id and message id, through the message repository.
 */
package app.chat.sync

import com.zoho.livechat.android.modules.messages.domain.entities.Message
import messagesdata.MessagesRepository

suspend fun updateMessageStatus(
    chatId: String,
    messageId: String,
    status: Message.Status
) {
    MessagesRepository.getInstance().updateMessageStatus(chatId, messageId, status)
}
