/*
 * Passes a chat id with its reason and status unchanged to the message queries' meta update.
 */
package app.chat.sync

import com.zoho.livechat.android.modules.messages.domain.entities.Message

suspend fun updateMessageMeta(chatId: String, reason: Message.e, status: Message.d) {
    statusRepository.database.messageQueries().updateMeta(chatId, reason, status)
}
