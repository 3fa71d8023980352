package conversationsdata

import android.content.Context
import app.chat.push.ChatPushHandler
import app.preferences.PreferenceAccessors
import app.preferences.PreferenceKey
import chatapi.ChatApiClient
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.provider.MobilistenInitProvider
import chatapi.ConversationResponse
import chatapi.RatingRequest
import chatapi.StartConversationRequest
import chatapi.TranscriptRequest
import chatapi.TranslationAnswerRequest
import chatapi.TypingRequest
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
        email: String? = PreferenceAccessors.getString(PreferenceKey.VisitorEmail),
        phone: String? = PreferenceAccessors.getString(PreferenceKey.VisitorPhone),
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

    /** Reports to the chat's operator whether the visitor is typing. */
    suspend fun sendTypingStatus(chatId: String, typing: Boolean): SalesIQResult<Unit> = io {
        ChatApiClient.unwrap(
            ChatApiClient.chatApi().sendTyping(ChatApiClient.screenName(), chatId, TypingRequest(typing))
        )
        Unit
    }

    /** Tells the chat server whether the visitor agreed to the chat being translated into [language]. */
    suspend fun answerTranslation(chatId: String, language: String?, accepted: Boolean): SalesIQResult<Unit> = io {
        ChatApiClient.unwrap(
            ChatApiClient.chatApi().answerTranslation(ChatApiClient.screenName(), chatId, TranslationAnswerRequest(language, accepted))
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

    /** The application's context, for the chat's texts. */
    val context: Context get() = MobilistenInitProvider.requireApplicationContext()

    /** The channel's settings as the server sent them. */
    fun getPreferenceHelper(): ConversationPreferenceHelper = ConversationPreferenceHelper

    /** Takes the conversation's state (who answers it, its status) from the server into the store. */
    suspend fun joinConversation(chatId: String): SalesIQResult<SalesIQChat> = io {
        store(ChatApiClient.unwrap(ChatApiClient.chatApi().getConversation(ChatApiClient.screenName(), chatId))
            ?: throw IllegalStateException("Empty conversation"))
    }

    /** Keeps, on the stored conversation, who will answer it and its state before it starts. */
    suspend fun updateAttender(
        acknowledgementKey: String,
        status: Int,
        isBotAttender: Boolean,
        attenderEmail: String?,
        attenderId: String?,
    ): SalesIQResult<SalesIQChat> = io {
        ChatSyncManager.getChatWithAnyId(acknowledgementKey)?.also { chat ->
            if (status > 0) chat.status = status
            chat.setIsBotAttender(isBotAttender)
            attenderEmail?.let { chat.attenderEmail = it }
            attenderId?.let { chat.attenderid = it }
            ChatSyncManager.syncConversation(chat)
        }
    }

    /** Sets (or with zeros, stops) the end-of-chat timer of a stored conversation. */
    suspend fun updateTimer(chatId: String, unreadCount: Int?, timerStartTime: Long, timerEndTime: Long): SalesIQResult<SalesIQChat> = io {
        (ChatSyncManager.getChat(chatId) ?: ChatSyncManager.getChatFromConvID(chatId))?.also { chat ->
            unreadCount?.let { chat.unreadCount = it }
            chat.timerStartTime = timerStartTime
            chat.timerEndTime = timerEndTime
            ChatSyncManager.syncConversation(chat)
        }
    }

    /**
     * The question the visitor wrote before the pre-chat form ran is kept on the conversation;
     * once the form is through it goes into the chat as the visitor's first message (only when no
     * question is there yet).
     */
    suspend fun loadDraftMessageIntoConversation(chatId: String): SalesIQResult<Message> = io {
        val chat = ChatSyncManager.getChatWithAnyId(chatId) ?: return@io null
        val question = chat.question?.takeIf { it.isNotBlank() } ?: return@io null
        val id = chat.chid ?: chatId
        val local = MessagesRepository.getInstance().getLocalDataSource()
        if (local.getMessages(id, chat.convID, Message.Type.Question).isNotEmpty()) return@io null
        val message = Message.createMessage(
            chat.convID, id, chat.visitorid, "question_${chat.convID ?: id}", Message.Type.Question, question,
            if (chat.time > 0L) chat.time else System.currentTimeMillis(), LiveChatUtil.getVisitorName(), Message.Status.Sent,
        ).copy(acknowledgementKey = chat.convID)
        local.upsert(message)
        message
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
        // the chat on screen is read: a count fetched before the server heard so is not taken back
        response.unreadCount?.let { chat.unreadCount = if (ChatPushHandler.getInstance().isOnScreen(chat.chid)) 0 else it }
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
