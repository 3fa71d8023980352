package app.chat.sync

import app.network.JsonConfig
import com.zoho.livechat.android.modules.messages.domain.entities.Message

suspend fun saveRespondedMessage(
    chatId: String,
    messageId: String,
    respondedMessage: Message.RespondedMessage
) {
    // The responded message is stored as JSON text produced by JsonConfig.serializer.
    responseRepository.database.messageQueries()
        .saveResponse(chatId, messageId, JsonConfig.serializer.toJson(respondedMessage))
}
