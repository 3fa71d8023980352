package conversationsdata

import chatapi.ChatApiClient
import chatapi.ConversationResponse
import chatapi.RatingRequest
import chatapi.StartConversationRequest
import chatapi.TranscriptRequest
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.utils.LiveChatUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import messagesdata.MessagesRepository
import sync.ChatSyncManager

/**
 * The visitor's conversations: kept in the conversation store (ChatSyncManager) and started,
 * ended and rated on the chat server. A conversation started here lives under a temporary chat
 * id until the server gives it one.
 */
class ConversationsRepository private constructor() {

    /** Every stored conversation, the latest first. */
    suspend fun getConversations(): SalesIQResult<List<SalesIQChat>> = io { ChatSyncManager.getAllChats() }

    /** Fetches the visitor's conversations from the server into the store. */
    suspend fun syncConversations(): SalesIQResult<List<SalesIQChat>> = io {
        val remote = ChatApiClient.unwrap(
            ChatApiClient.chatApi().getConversations(ChatApiClient.screenName(), LiveChatUtil.getAnnonID())
        ).orEmpty()
        remote.map { store(it) }
    }

    /**
     * Starts a conversation on the server for the one made here under [acknowledgementKey], with
     * the pre-chat form's answers; the stored conversation takes the server's chat id and state.
     */
    suspend fun startNewConversation(
        acknowledgementKey: String,
        question: String?,
        departmentId: String?,
        name: String? = LiveChatUtil.getVisitorName(),
        email: String? = null,
        phone: String? = null,
        isTriggered: Boolean = false,
    ): SalesIQResult<SalesIQChat> = io {
        val local = ChatSyncManager.getChatFromConvID(acknowledgementKey)
        val response = ChatApiClient.unwrap(
            ChatApiClient.chatApi().startConversation(
                ChatApiClient.screenName(),
                StartConversationRequest(
                    acknowledgementKey = acknowledgementKey,
                    visitorId = LiveChatUtil.getAnnonID(),
                    question = question ?: local?.question,
                    name = name,
                    email = email,
                    phone = phone,
                    departmentId = departmentId ?: local?.deptid,
                    type = (local?.type ?: SalesIQChat.ChatType.Chat).name.lowercase(),
                    isTriggered = isTriggered || local?.isTriggeredChat == true,
                    language = LiveChatUtil.getLanguage(),
                )
            )
        ) ?: throw IllegalStateException("Empty conversation")
        val oldChatId = local?.chid
        if (oldChatId != null && oldChatId != response.chatId) {
            ChatSyncManager.updateChatId(oldChatId, response.chatId)
            MessagesRepository.getInstance().getLocalDataSource().moveChat(oldChatId, response.chatId)
        }
        store(response)
    }

    /** Ends the conversation on the server. */
    suspend fun endConversation(chatId: String): SalesIQResult<SalesIQChat> = io {
        store(ChatApiClient.unwrap(ChatApiClient.chatApi().endConversation(ChatApiClient.screenName(), chatId))
            ?: throw IllegalStateException("Empty conversation"))
    }

    /** Gives up waiting: the conversation is left as missed. */
    suspend fun leaveAsMissed(chatId: String): SalesIQResult<SalesIQChat> = io {
        store(ChatApiClient.unwrap(ChatApiClient.chatApi().leaveAsMissed(ChatApiClient.screenName(), chatId))
            ?: throw IllegalStateException("Empty conversation"))
    }

    suspend fun rate(chatId: String, rating: String?, feedback: String?): SalesIQResult<Unit> = io {
        ChatApiClient.unwrap(
            ChatApiClient.chatApi().rateConversation(ChatApiClient.screenName(), chatId, RatingRequest(rating, feedback))
        )
        Unit
    }

    suspend fun mailTranscript(chatId: String, email: String): SalesIQResult<Unit> = io {
        ChatApiClient.unwrap(
            ChatApiClient.chatApi().mailTranscript(ChatApiClient.screenName(), chatId, TranscriptRequest(email))
        )
        Unit
    }

    /** Keeps what the visitor typed but did not send. */
    suspend fun saveDraft(chatId: String, content: String?): SalesIQResult<SalesIQChat> = io {
        ChatSyncManager.getChat(chatId)?.also {
            it.draft = content
            ChatSyncManager.syncConversation(it)
        }
    }

    /** Updates a stored conversation's unread count (null: unchanged). */
    suspend fun updateUnreadCount(chatId: String, unreadCount: Int?): SalesIQResult<SalesIQChat> = io {
        (ChatSyncManager.getChat(chatId) ?: ChatSyncManager.getChatFromConvID(chatId))?.also { chat ->
            if (unreadCount != null) {
                chat.unreadCount = unreadCount
                ChatSyncManager.syncConversation(chat)
            }
        }
    }

    private fun store(response: ConversationResponse): SalesIQChat {
        val chat = ChatSyncManager.getChat(response.chatId)
            ?: ChatSyncManager.getChatFromConvID(response.id)
            ?: SalesIQChat(
                response.id, response.chatId, response.visitorId, response.createdTime, response.status,
                if (response.type.equals("call", ignoreCase = true)) SalesIQChat.ChatType.Call else SalesIQChat.ChatType.Chat,
            )
        chat.convID = response.id
        chat.chid = response.chatId
        chat.rchatid = response.chatId
        chat.status = response.status
        response.visitorId?.let { chat.visitorid = it }
        response.departmentId?.let { chat.deptid = it }
        response.departmentName?.let { chat.departmentName = it }
        response.question?.let { chat.question = it }
        chat.attenderid = response.attenderId
        chat.attenderName = response.attenderName
        chat.attenderEmail = response.attenderEmail
        chat.setIsBotAttender(response.isBotAttender == true)
        response.queuePosition?.let {
            chat.queuePosition = it
            chat.showQueue(it > 0)
        }
        if (response.lastMessageTime > 0L) chat.lastmsgtime = response.lastMessageTime
        response.unreadCount?.let { chat.unreadCount = it }
        ChatSyncManager.syncConversation(chat)
        return chat
    }

    private suspend fun <T> io(block: suspend () -> T?): SalesIQResult<T> =
        withContext(Dispatchers.IO) { SalesIQResult.of { block() } }

    companion object {
        @Volatile
        private var instance: ConversationsRepository? = null

        @JvmStatic
        fun getInstance(): ConversationsRepository =
            instance ?: synchronized(this) { instance ?: ConversationsRepository().also { instance = it } }
    }
}
