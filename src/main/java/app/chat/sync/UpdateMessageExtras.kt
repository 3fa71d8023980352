package app.chat.sync

import com.zoho.livechat.android.modules.messages.domain.entities.Message
import messagesdata.MessagesRepository

suspend fun updateMessageExtras(
    chatId: String,
    messageId: String,
    extras: Message.Extras?
) {
    // Null extras are stored as null; the message store keeps them as JSON text. The message is
    // found by its id alone; chatId names its chat for the caller.
    MessagesRepository.getInstance().updateMessageExtras(messageId, extras)
}
