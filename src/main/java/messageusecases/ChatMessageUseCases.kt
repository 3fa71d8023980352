package messageusecases

import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.domain.entities.MessageSyncData
import com.zoho.livechat.android.utils.LiveChatUtil
import conversationsdata.ConversationPreferenceHelper
import java.io.File
import kotlinx.coroutines.flow.Flow
import messageactions.MessageAction
import messagesdata.MessagesRepository

/** Which end of a chat's messages a transcript fetch fills: from its start, or after the newest stored. */
enum class SyncType { Top, Bottom }

/** Stops the upload of a message's file. */
class CancelMessageTransfer(val repository: MessagesRepository) {
    suspend operator fun invoke(chatId: String, messageId: String): SalesIQResult<Message> =
        repository.cancelTransfer(chatId, messageId)
}

class DeleteFeedbackCardsIfExpiredUseCase(val repository: MessagesRepository) {
    suspend operator fun invoke(chatId: String): SalesIQResult<Int> = repository.deleteFeedbackCardsIfExpired(chatId)
}

/** The chat's messages whose files are on their way, again each time the store changes. */
class GetMessageDataTransferProgressUseCase(val repository: MessagesRepository) {
    operator fun invoke(chatId: String): Flow<List<Message>> = repository.observeDataTransfers(chatId)
}

/**
 * How far the chat's messages were fetched: from its start (the chat's top sync), and whether
 * the conversation's last message is newer than the newest stored one.
 */
class GetTopAndBottomSyncCompletionData(val repository: MessagesRepository) {
    suspend operator fun invoke(chatId: String?): MessageSyncData {
        val chat = LiveChatUtil.getChat(chatId) ?: return MessageSyncData(true)
        val newestStored = repository.getLocalDataSource().getLastServerTime(chatId!!)
        return MessageSyncData(chat.isTopSyncCompleted, chat.lastmsgtime > newestStored)
    }
}

class IsFeedbackExpired(val repository: MessagesRepository) {
    operator fun invoke(chatId: String): Boolean = repository.feedbackExpiryChecker(true, chatId)
}

/** Whether the channel lets the visitor use a message action; each is on unless the channel turns it off. */
class MessageActionUseCases(val repository: MessagesRepository) {
    operator fun invoke(action: MessageAction): SalesIQResult<Boolean> = SalesIQResult.of {
        val flag = ConversationPreferenceHelper.getConfiguration()?.getAsJsonObject("chat")?.get(action.settingName)
        flag == null || flag.isJsonNull || flag.asBoolean
    }
}

class SendAllMessageAsSingleMessage(val repository: MessagesRepository) {
    suspend operator fun invoke(
        acknowledgementKey: String?,
        chatId: String,
        visitorId: String?,
        messages: List<Message>,
    ): SalesIQResult<Message> = repository.sendAsSingleMessage(acknowledgementKey, chatId, visitorId, messages)
}

/** Sends into the chat, as the visitor's message, what they already told. */
class SendContextMessage(val repository: MessagesRepository) {
    suspend operator fun invoke(chatId: String, content: String?, messageType: Message.Type = Message.Type.Text): SalesIQResult<Message> {
        val chat: SalesIQChat? = LiveChatUtil.getChatWithAnyId(chatId)
        return repository.sendContextMessage(
            chat?.convID, chat?.chid ?: chatId, content, appinfo.ServerTime.getCurrentTime().toString(), messageType,
            isFormAnswer = false, storeFirst = true, deliver = true,
        )
    }
}

/**
 * Fetches the chat's transcript from the server. The server answers by time only: [sinceTime]
 * (else [prevTime]) bounds a [SyncType.Bottom] fetch.
 */
class SyncMessagesTranscript(val repository: MessagesRepository) {
    suspend operator fun invoke(
        acknowledgementKey: String?,
        prevPNUId: String?,
        chatId: String,
        prevTime: String?,
        sinceId: String?,
        sinceUniqueId: Long?,
        sinceTime: Long?,
        isMessageUpdation: Boolean,
        syncType: SyncType,
        shouldDeleteLocalMessages: Boolean,
    ): SalesIQResult<Int> = repository.syncTranscript(
        acknowledgementKey, chatId, sinceTime ?: prevTime?.toLongOrNull(), syncType, shouldDeleteLocalMessages,
    )
}

/**
 * Sends what the visitor wrote; with [editMessage] the text replaces that message's instead,
 * and [replyToUniqueId] names the message answered.
 */
suspend operator fun SendMessage.invoke(
    acknowledgementKey: String?,
    chatId: String,
    visitorId: String?,
    clientMessageId: String,
    replyToUniqueId: String?,
    editMessage: Message?,
    content: String?,
    messageType: Message.Type,
    attachment: Message.Attachment?,
    extras: Message.Extras?,
    respondedMessage: Message.RespondedMessage?,
    file: File?,
): SalesIQResult<Message> =
    if (editMessage != null) {
        repository.editMessage(editMessage, content)
    } else {
        invoke(
            acknowledgementKey, chatId, visitorId, clientMessageId, content, messageType, attachment, extras,
            respondedMessage, file, replyToUniqueId,
        )
    }

/** Uploads the chat logs the visitor agreed to share. */
suspend operator fun SendMessage.invoke(
    encryptedConversationId: String,
    acknowledgementKey: String?,
    chatId: String,
    logs: List<String>,
): SalesIQResult<Unit> = repository.sendLogs(encryptedConversationId, LiveChatUtil.getChatid(chatId) ?: acknowledgementKey ?: chatId, logs)

/** Drops every message of [messageType] from the chat. */
suspend operator fun DeleteMessage.invoke(chatId: String, messageType: Message.Type): SalesIQResult<Int> =
    repository.deleteMessages(chatId, messageType)
