package messagesdata

import app.chat.push.ChatPushHandler
import app.common.repository.CommonRepository
import appinfo.ServerTime
import chatapi.ChatApiClient
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.domain.entities.Form
import com.zoho.livechat.android.utils.LiveChatUtil
import commonentities.DebugInfoData
import conversationsdata.ConversationsRepository
import kotlinx.coroutines.flow.map
import messageusecases.SyncType
import sync.ChatSyncManager
import utils.UploadManager
import chatapi.EditMessageRequest
import chatapi.ReadMessagesRequest
import chatapi.SendMessageRequest
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.messages.data.local.MessagesLocalDataSource
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.provider.MobilistenInitProvider
import java.io.File
import java.net.URLConnection
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import sync.ConversationDeletionListeners

/**
 * A chat's messages: kept in the local store, fetched from and sent to the chat server. A message
 * written here is stored at once as Sending, then as Sent with the server's copy, or as Failure.
 */
class MessagesRepository private constructor(private val localDataSource: MessagesLocalDataSource) {

    fun getLocalDataSource(): MessagesLocalDataSource = localDataSource

    fun observeMessages(acknowledgementKey: String?, chatId: String?, type: Message.Type? = null): Flow<List<Message>> =
        localDataSource.observeMessages(chatId, acknowledgementKey, type)

    suspend fun getMessages(acknowledgementKey: String?, chatId: String?, type: Message.Type? = null): SalesIQResult<List<Message>> =
        io { localDataSource.getMessages(chatId, acknowledgementKey, type) }

    suspend fun getMessage(chatId: String?, uniqueId: String): SalesIQResult<Message> =
        io { localDataSource.getMessage(chatId, uniqueId) }

    suspend fun getLastMessage(chatId: String): SalesIQResult<Message> = io { localDataSource.getLastMessage(chatId) }

    suspend fun addMessage(message: Message): SalesIQResult<Message> = io {
        localDataSource.upsert(message)
        message
    }

    suspend fun addMessages(messages: List<Message>): SalesIQResult<Int> = io {
        localDataSource.upsertAll(messages)
        messages.size
    }

    /** Fetches the chat's messages newer than the newest stored and stores them; returns how many came. */
    suspend fun refreshMessages(acknowledgementKey: String?, chatId: String): SalesIQResult<Int> = io {
        val since = localDataSource.getLastServerTime(chatId).takeIf { it > 0L }
        val messages = ChatApiClient.unwrap(
            ChatApiClient.chatApi().getMessages(ChatApiClient.screenName(), chatId, since, PAGE_SIZE)
        ).orEmpty().map { it.copy(chatId = it.chatId ?: chatId, acknowledgementKey = it.acknowledgementKey ?: acknowledgementKey) }
        localDataSource.upsertAll(messages)
        takeConversationAgain(chatId, messages)
        messages.size
    }

    /**
     * Sends a message the visitor wrote. [file] (an attachment) is uploaded; otherwise the text is
     * sent. The stored copy follows the outcome; a failure keeps the message for a retry.
     */
    suspend fun sendMessage(
        acknowledgementKey: String?,
        chatId: String,
        visitorId: String?,
        uniqueId: String,
        content: String?,
        type: Message.Type,
        attachment: Message.Attachment? = null,
        extras: Message.Extras? = null,
        respondedMessage: Message.RespondedMessage? = null,
        replyTo: Message.ReplyTo? = null,
        file: File? = null,
        displayName: String? = null,
    ): SalesIQResult<Message> {
        val now = System.currentTimeMillis()
        val local = Message(
            uniqueID = uniqueId,
            conversationId = acknowledgementKey,
            chatId = chatId,
            visitorId = visitorId,
            acknowledgementKey = acknowledgementKey,
            messageType = type,
            status = if (file != null) Message.Status.Uploading else Message.Status.Sending,
            content = content,
            sender = Message.Sender.Sent.value,
            displayName = displayName,
            clientTime = now,
            serverTime = ServerTime.getCurrentTime(),
            attachment = attachment,
            extras = extras ?: file?.let { Message.Extras(localFilePath = it.absolutePath, localFileName = it.name, localFileSize = it.length()) },
            respondedMessage = respondedMessage,
            replyTo = replyTo,
        )
        return deliver(local, file)
    }

    /** Sends a failed message again, with its file when it had one. */
    suspend fun retry(message: Message): SalesIQResult<Message> {
        val file = message.extras?.localFilePath?.let(::File)?.takeIf { it.exists() }
        return deliver(message.copy(status = if (file != null) Message.Status.Uploading else Message.Status.Sending), file)
    }

    private suspend fun deliver(local: Message, file: File?): SalesIQResult<Message> = io {
        localDataSource.upsert(local)
        val chatId = local.chatId ?: throw IllegalArgumentException("A message needs a chat id")
        try {
            val api = ChatApiClient.chatApi()
            val screenName = ChatApiClient.screenName()
            val response = if (file != null) {
                val mediaType = (local.attachment?.contentType ?: URLConnection.guessContentTypeFromName(file.name)
                    ?: "application/octet-stream").toMediaTypeOrNull()
                api.uploadAttachment(
                    screenName, chatId,
                    local.uniqueID.toRequestBody("text/plain".toMediaTypeOrNull()),
                    MultipartBody.Part.createFormData("file", file.name, UploadManager.counting(local.uniqueID, file.asRequestBody(mediaType))),
                )
            } else {
                api.sendMessage(
                    screenName, chatId,
                    SendMessageRequest(
                        uniqueId = local.uniqueID,
                        type = local.messageType.stringValue,
                        content = local.content,
                        replyTo = local.replyTo?.id,
                        respondedMessage = local.respondedMessage,
                    )
                )
            }
            val remote = ChatApiClient.unwrap(response)
            val sent = (remote ?: local).copy(
                uniqueID = local.uniqueID,
                chatId = chatId,
                acknowledgementKey = local.acknowledgementKey,
                extras = local.extras,
                status = Message.Status.Sent,
            )
            localDataSource.upsert(sent)
            sent
        } catch (e: Exception) {
            localDataSource.updateStatus(chatId, local.uniqueID, Message.Status.Failure)
            throw e
        } finally {
            UploadManager.finish(local.uniqueID)
        }
    }

    /** Deletes a message; [keepPlace] keeps it as "deleted" in the chat instead of removing it. */
    suspend fun deleteMessage(chatId: String, uniqueId: String, keepPlace: Boolean): SalesIQResult<Boolean> = io {
        if (keepPlace) localDataSource.markDeleted(chatId, uniqueId) != null else localDataSource.delete(chatId, uniqueId) > 0
    }

    suspend fun deleteMessages(chatId: String): SalesIQResult<Int> = io { localDataSource.deleteChat(chatId) }

    suspend fun updateMessageStatus(chatId: String?, uniqueId: String, status: Message.Status): SalesIQResult<Message> =
        io { localDataSource.updateStatus(chatId, uniqueId, status) }

    suspend fun updateMessageExtras(uniqueId: String, extras: Message.Extras?): SalesIQResult<Message> =
        io { localDataSource.updateExtras(uniqueId, extras) }

    suspend fun updateTypingStatus(chatId: String, uniqueId: String, isTyping: Boolean): SalesIQResult<Message> =
        io { localDataSource.updateTyping(chatId, uniqueId, isTyping) }

    /** Tells the server the visitor read the chat up to [uniqueId]'s message, and marks them read here. */
    suspend fun readMessage(chatId: String, uniqueId: String): SalesIQResult<Int> = io {
        val message = localDataSource.getMessage(chatId, uniqueId)
        val time = message?.serverTime ?: System.currentTimeMillis()
        ChatApiClient.unwrap(
            ChatApiClient.chatApi().readMessages(ChatApiClient.screenName(), chatId, ReadMessagesRequest(message?.id, time))
        )
        localDataSource.markRead(chatId, time)
    }

    /**
     * Stores a question of the conversation form of [chat] as the bot's message, under an id of
     * its own per question. With [replaceExisting] a stored copy is written over; without it a
     * question already in the chat fails (it was asked before).
     */
    suspend fun addFormMessage(chat: SalesIQChat, formMessage: Form.Message, replaceExisting: Boolean): SalesIQResult<Message> = io {
        val chatId = chat.chid ?: chat.convID ?: throw IllegalArgumentException("The chat has no id")
        val uniqueId = "form_${chat.convID ?: chatId}_${formMessage.id ?: formMessage.meta?.fieldName}"
        if (!replaceExisting && localDataSource.getMessage(chatId, uniqueId) != null) {
            throw IllegalStateException("The form question was asked already")
        }
        // the question comes after the answer it follows, even when both fall in one millisecond
        val now = maxOf(ServerTime.getCurrentTime(), localDataSource.getLastServerTime(chatId) + 1)
        val inputType = when (formMessage.meta?.inputCard?.type) {
            Form.Message.Meta.InputCard.Type.VisitorName -> Message.Meta.InputCard.Type.Name
            Form.Message.Meta.InputCard.Type.VisitorEmail -> Message.Meta.InputCard.Type.Email
            Form.Message.Meta.InputCard.Type.VisitorPhone -> Message.Meta.InputCard.Type.Phone
            Form.Message.Meta.InputCard.Type.Campaign -> Message.Meta.InputCard.Type.Campaign
            Form.Message.Meta.InputCard.Type.Department -> Message.Meta.InputCard.Type.Dropdown
            else -> null
        }
        val message = Message(
            uniqueID = uniqueId,
            conversationId = chat.convID,
            chatId = chatId,
            visitorId = chat.visitorid,
            acknowledgementKey = chat.convID,
            messageType = Message.Type.Text,
            status = Message.Status.Sent,
            content = formMessage.text,
            sender = Message.Sender.Bot.value,
            clientTime = now,
            serverTime = now,
            meta = Message.Meta(
                inputCard = inputType?.let { Message.Meta.InputCard(type = it, placeholder = formMessage.meta?.inputCard?.placeholder) },
                fieldName = formMessage.meta?.fieldName,
                // the answer's input is an email or a phone number and is checked as one
                format = when (inputType) {
                    Message.Meta.InputCard.Type.Email -> "email"
                    Message.Meta.InputCard.Type.Phone -> "phone"
                    else -> null
                },
                isFormMessage = true,
                isSkippable = formMessage.meta?.isSkippable,
            ),
            isBot = true,
        )
        localDataSource.upsert(message)
        message
    }

    /**
     * Sends what the visitor already told (a form answer known from before) into the chat as their
     * message, made at [time]. [isFormAnswer] marks it as the answer of a form question;
     * [storeFirst] shows it in the chat before it is sent; [deliver] sends it (else it is only stored).
     */
    suspend fun sendContextMessage(
        acknowledgementKey: String?,
        chatId: String,
        content: String?,
        time: String,
        type: Message.Type,
        isFormAnswer: Boolean,
        storeFirst: Boolean,
        deliver: Boolean,
    ): SalesIQResult<Message> {
        val at = time.toLongOrNull() ?: ServerTime.getCurrentTime()
        val message = Message.createMessage(
            acknowledgementKey, chatId, LiveChatUtil.getAnnonID(), newUniqueId(), type, content, at, LiveChatUtil.getVisitorName(),
        ).copy(
            acknowledgementKey = acknowledgementKey,
            meta = if (isFormAnswer) Message.Meta(isFormMessage = true) else null,
        )
        if (!deliver) return addMessage(message.copy(status = Message.Status.Sent))
        if (storeFirst) addMessage(message)
        return deliver(message, null)
    }

    /** Its sender deleted the message for everyone in the chat: the server is told, and it stays in the chat, shown as deleted. */
    suspend fun deleteMessageFromRemote(conversationId: String, uniqueId: String): SalesIQResult<Message> = io {
        val chatId = LiveChatUtil.getChatid(conversationId) ?: conversationId
        ChatApiClient.unwrap(ChatApiClient.chatApi().deleteMessage(ChatApiClient.screenName(), chatId, uniqueId))
        localDataSource.markDeleted(chatId, uniqueId)
    }

    /**
     * The first ([Message.Position.Top]) or last ([Message.Position.Bottom]) message of the run of
     * messages from one sender that holds [uniqueId]'s message.
     */
    suspend fun getMessage(chatId: String?, uniqueId: String, position: Message.Position): SalesIQResult<Message> = io {
        val messages = localDataSource.getMessages(chatId, null)
        val index = messages.indexOfFirst { it.uniqueID == uniqueId }
        if (index < 0) return@io null
        val sender = messages[index].sender
        var i = index
        when (position) {
            Message.Position.Top -> while (i > 0 && messages[i - 1].sender == sender) i--
            Message.Position.Bottom -> while (i < messages.size - 1 && messages[i + 1].sender == sender) i++
            else -> Unit
        }
        messages[i]
    }

    /**
     * Whether the time to rate a chat has passed: a day after the chat ended (its last message
     * when [fromLastMessage], else its start). An open chat's rating never expires.
     */
    val feedbackExpiryChecker: (Boolean, String) -> Boolean = { fromLastMessage, chatId ->
        val chat = LiveChatUtil.getChatWithAnyId(chatId)
        if (chat == null || chat.isOpen) {
            false
        } else {
            val since = if (fromLastMessage && chat.lastmsgtime > 0L) chat.lastmsgtime else chat.time
            since > 0L && ServerTime.getCurrentTime() - since > FEEDBACK_EXPIRY_MILLIS
        }
    }

    /** Removes the chat's rating cards once rating it has expired; returns how many went. */
    suspend fun deleteFeedbackCardsIfExpired(chatId: String): SalesIQResult<Int> = io {
        if (feedbackExpiryChecker(true, chatId)) localDataSource.deleteByType(chatId, Message.Type.Feedback) else 0
    }

    suspend fun deleteMessages(chatId: String, type: Message.Type): SalesIQResult<Int> =
        io { localDataSource.deleteByType(chatId, type) }

    /** The chat's messages whose file is being uploaded, again each time the store changes. */
    fun observeDataTransfers(chatId: String): Flow<List<Message>> =
        localDataSource.observeMessages(chatId, null).map { messages -> messages.filter { it.status == Message.Status.Uploading } }

    /** Stops the upload of a message's file; the message is kept as failed, for a retry. */
    suspend fun cancelTransfer(chatId: String, uniqueId: String): SalesIQResult<Message> = io {
        UploadManager.uploadJobs.remove("${chatId}_$uniqueId")?.cancel()
        localDataSource.updateStatus(chatId, uniqueId, Message.Status.Failure)
    }

    /** The visitor changed the text of a message already sent; the server and the store keep it as edited. */
    suspend fun editMessage(message: Message, content: String?): SalesIQResult<Message> = io {
        val chatId = message.chatId ?: throw IllegalArgumentException("A message needs a chat id")
        ChatApiClient.unwrap(
            ChatApiClient.chatApi().editMessage(ChatApiClient.screenName(), chatId, message.uniqueID, EditMessageRequest(content))
        )
        val edited = message.copy(content = content, isEdited = true)
        localDataSource.upsert(edited)
        edited
    }

    /**
     * Sends [messages] (written while they could not be sent) as one message: their texts one per
     * line, under a new id that names them all; the single messages are dropped once it is sent.
     */
    suspend fun sendAsSingleMessage(
        acknowledgementKey: String?,
        chatId: String,
        visitorId: String?,
        messages: List<Message>,
    ): SalesIQResult<Message> {
        val content = messages.mapNotNull { it.content?.takeIf(String::isNotBlank) }.joinToString("\n")
        val result = sendMessage(
            acknowledgementKey, chatId, visitorId, newUniqueId(), content, Message.Type.Text,
            extras = Message.Extras(chainedMessageIds = messages.map { it.uniqueID }),
        )
        if (result.isSuccess) io { messages.forEach { localDataSource.delete(chatId, it.uniqueID) } }
        return result
    }

    /** Uploads the chat logs the visitor agreed to share, for the chat [chatId]. */
    suspend fun sendLogs(encryptedConversationId: String, chatId: String, logs: List<String>): SalesIQResult<Unit> =
        CommonRepository.getInstance().logDebugInfo(
            DebugInfoData(chatId, listOf("conversation: $encryptedConversationId") + logs)
        )

    /**
     * Fetches the chat's messages from the server: all of them ([SyncType.Top]; the chat then
     * counts as fetched from its start when fewer than a page came) or those after [sinceTime]
     * ([SyncType.Bottom]). [deleteLocal] drops the stored copies first.
     */
    suspend fun syncTranscript(
        acknowledgementKey: String?,
        chatId: String,
        sinceTime: Long?,
        syncType: SyncType,
        deleteLocal: Boolean,
    ): SalesIQResult<Int> = io {
        if (deleteLocal) localDataSource.deleteChat(chatId)
        val from = if (syncType == SyncType.Bottom) sinceTime ?: localDataSource.getLastServerTime(chatId).takeIf { it > 0L } else null
        val messages = ChatApiClient.unwrap(
            ChatApiClient.chatApi().getMessages(ChatApiClient.screenName(), chatId, from, PAGE_SIZE)
        ).orEmpty().map { it.copy(chatId = it.chatId ?: chatId, acknowledgementKey = it.acknowledgementKey ?: acknowledgementKey) }
        localDataSource.upsertAll(messages)
        messages.lastOrNull()?.let { ServerTime.update(it.serverTime) }
        if (syncType == SyncType.Top && messages.size < PAGE_SIZE) {
            LiveChatUtil.getChat(chatId)?.let {
                it.isTopSyncCompleted = true
                ChatSyncManager.syncConversation(it)
            }
        }
        takeConversationAgain(chatId, messages)
        messages.size
    }

    /**
     * Waits (a long poll of up to [waitSeconds]) for the chat's messages newer than the newest
     * stored, and stores those that come: how operator messages reach an open chat. Returns how
     * many came.
     */
    suspend fun awaitNewMessages(acknowledgementKey: String?, chatId: String, waitSeconds: Int): SalesIQResult<Int> = io {
        val since = localDataSource.getLastServerTime(chatId).takeIf { it > 0L }
        val messages = ChatApiClient.unwrap(
            ChatApiClient.chatApi().pollMessages(ChatApiClient.screenName(), chatId, since, PAGE_SIZE, waitSeconds)
        ).orEmpty().map { it.copy(chatId = it.chatId ?: chatId, acknowledgementKey = it.acknowledgementKey ?: acknowledgementKey) }
        // A message the visitor is still sending keeps its local state until its send answers.
        val fresh = messages.filter { localDataSource.getMessage(chatId, it.uniqueID)?.status != Message.Status.Sending }
        localDataSource.upsertAll(fresh)
        messages.lastOrNull()?.let { ServerTime.update(it.serverTime) }
        fresh.size
    }

    /**
     * Messages a fetch brought may have changed the conversation (an operator ended it, say): its
     * state is taken again and the chat screens are told, as after a long poll, which then waits
     * past them and does not see them.
     */
    private suspend fun takeConversationAgain(chatId: String, messages: List<Message>) {
        if (messages.isEmpty()) return
        ConversationsRepository.getInstance().joinConversation(chatId)
        ChatPushHandler.getInstance().refresh(chatId)
    }

    private suspend fun <T> io(block: suspend () -> T?): SalesIQResult<T> =
        withContext(Dispatchers.IO) { SalesIQResult.of { block() } }

    companion object {
        const val PAGE_SIZE = 100

        /** How long after a chat ended the visitor may still rate it. */
        const val FEEDBACK_EXPIRY_MILLIS = 24L * 60L * 60L * 1000L

        @Volatile
        private var instance: MessagesRepository? = null

        @JvmStatic
        fun getInstance(): MessagesRepository =
            instance ?: synchronized(this) {
                instance ?: MessagesRepository(
                    MessagesLocalDataSource(MobilistenInitProvider.requireApplicationContext(), ChatApiClient.gson)
                ).also { repository ->
                    instance = repository
                    ConversationDeletionListeners.add { chat -> chat.chid?.let(repository.localDataSource::deleteChat) }
                }
            }

        /** A new client id for a message written here. */
        @JvmStatic
        fun newUniqueId(): String = UUID.randomUUID().toString()
    }
}
