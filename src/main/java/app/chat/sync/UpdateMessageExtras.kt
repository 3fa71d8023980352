package app.chat.sync

import app.network.JsonConfig
import com.zoho.livechat.android.modules.messages.domain.entities.Message

suspend fun updateMessageExtras(
    chatId: String,
    messageId: String,
    extras: Message.Extras?
) {
    // Null extras are stored as null; otherwise they are stored as JSON text.
    extrasRepository.database.messageQueries()
        .updateExtras(chatId, messageId, extras?.let { JsonConfig.serializer.toJson(it) })
}
