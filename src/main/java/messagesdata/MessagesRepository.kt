package messagesdata

import chatapi.ChatApiClient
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
            serverTime = now,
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
                    MultipartBody.Part.createFormData("file", file.name, file.asRequestBody(mediaType)),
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

    private suspend fun <T> io(block: suspend () -> T?): SalesIQResult<T> =
        withContext(Dispatchers.IO) { SalesIQResult.of { block() } }

    companion object {
        const val PAGE_SIZE = 100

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
