package messageusecases

import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import java.io.File
import kotlinx.coroutines.flow.Flow
import messagesdata.MessagesRepository

/** Stores a message (a received one, or one made here) as it is. */
class AddMessageUseCase(val repository: MessagesRepository) {
    suspend operator fun invoke(message: Message): SalesIQResult<Message> = repository.addMessage(message)
}

/** Stores received messages; [visitorDataId] is the visitor the batch came for (kept by the caller). */
class AddMessages(val repository: MessagesRepository) {
    suspend operator fun invoke(messages: List<Message>, visitorDataId: Long? = null): SalesIQResult<Int> =
        repository.addMessages(messages)
}

/** Stores [message] again with what changed in it (status, content…). */
class SyncMessage(val repository: MessagesRepository) {
    suspend operator fun invoke(message: Message, notify: Boolean = true): SalesIQResult<Message> =
        repository.addMessage(message)
}

/** A chat's messages (of [type] when given), again each time the store changes. */
class GetMessagesUseCase(val repository: MessagesRepository) {
    operator fun invoke(acknowledgementKey: String?, chatId: String?, type: Message.Type? = null): SalesIQResult<Flow<List<Message>>> =
        SalesIQResult.of { repository.observeMessages(acknowledgementKey, chatId, type) }
}

class GetMessageUseCase(val repository: MessagesRepository) {
    suspend operator fun invoke(chatId: String?, uniqueId: String): SalesIQResult<Message> =
        repository.getMessage(chatId, uniqueId)
}

class GetLastMessage(val repository: MessagesRepository) {
    suspend operator fun invoke(chatId: String): SalesIQResult<Message> = repository.getLastMessage(chatId)
}

/** Fetches the chat's new messages from the server into the store. */
class RefreshMessages(val repository: MessagesRepository) {
    suspend operator fun invoke(acknowledgementKey: String?, chatId: String): SalesIQResult<Int> =
        repository.refreshMessages(acknowledgementKey, chatId)
}

/**
 * Sends what the visitor wrote: text, a widget's answer or a file. [replyToUniqueId] names the
 * message answered, if any.
 */
class SendMessage(val repository: MessagesRepository) {
    suspend operator fun invoke(
        acknowledgementKey: String?,
        chatId: String,
        visitorId: String?,
        clientMessageId: String,
        content: String?,
        messageType: Message.Type = Message.Type.Text,
        attachment: Message.Attachment? = null,
        extras: Message.Extras? = null,
        respondedMessage: Message.RespondedMessage? = null,
        file: File? = null,
        replyToUniqueId: String? = null,
    ): SalesIQResult<Message> {
        val replyTo = replyToUniqueId?.let { uid ->
            repository.getMessage(chatId, uid).data?.let {
                Message.ReplyTo(it.id ?: it.uniqueID, it.sender, it.displayName, it.content, it.messageType)
            }
        }
        return repository.sendMessage(
            acknowledgementKey, chatId, visitorId, clientMessageId, content, messageType,
            attachment, extras, respondedMessage, replyTo, file,
        )
    }
}

class RetrySendingMessageUseCase(val repository: MessagesRepository) {
    suspend operator fun invoke(message: Message): SalesIQResult<Message> = repository.retry(message)
}

/** Deletes a message; [isRemote] (deleted by its sender) keeps it in place as deleted. */
class DeleteMessage(val repository: MessagesRepository) {
    suspend operator fun invoke(chatId: String, messageId: String, isRemote: Boolean = false): SalesIQResult<Boolean> =
        repository.deleteMessage(chatId, messageId, isRemote)
}

class UpdateMessageStatus(val repository: MessagesRepository) {
    suspend operator fun invoke(chatId: String?, messageId: String, status: Message.Status): SalesIQResult<Message> =
        repository.updateMessageStatus(chatId, messageId, status)
}

class UpdateMessageExtras(val repository: MessagesRepository) {
    suspend operator fun invoke(messageId: String, extras: Message.Extras?): SalesIQResult<Message> =
        repository.updateMessageExtras(messageId, extras)
}

class UpdateMessageTypingStatus(val repository: MessagesRepository) {
    suspend operator fun invoke(chatId: String, messageId: String, isTyping: Boolean): SalesIQResult<Message> =
        repository.updateTypingStatus(chatId, messageId, isTyping)
}

/** Marks the chat read up to [messageId]'s message, here and on the server. */
class ReadMessage(val repository: MessagesRepository) {
    suspend operator fun invoke(chatId: String, messageId: String): SalesIQResult<Int> =
        repository.readMessage(chatId, messageId)
}
