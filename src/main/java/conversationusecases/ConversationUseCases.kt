package conversationusecases

import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import conversationsdata.ConversationsRepository

/** Starts on the server the conversation made here under [acknowledgementKey]. */
class StartNewConversation(val repository: ConversationsRepository) {
    suspend operator fun invoke(
        acknowledgementKey: String,
        departmentId: String?,
        question: String? = null,
        isTriggered: Boolean = false,
    ): SalesIQResult<SalesIQChat> =
        repository.startNewConversation(acknowledgementKey, question, departmentId, isTriggered = isTriggered)
}

class LeaveAsMissedConversation(val repository: ConversationsRepository) {
    suspend operator fun invoke(chatId: String): SalesIQResult<SalesIQChat> = repository.leaveAsMissed(chatId)
}

class EndConversation(val repository: ConversationsRepository) {
    suspend operator fun invoke(chatId: String): SalesIQResult<SalesIQChat> = repository.endConversation(chatId)
}

class RateConversation(val repository: ConversationsRepository) {
    suspend operator fun invoke(chatId: String, rating: String?, feedback: String?): SalesIQResult<Unit> =
        repository.rate(chatId, rating, feedback)
}

class MailTranscriptUseCase(val repository: ConversationsRepository) {
    suspend operator fun invoke(chatId: String, email: String): SalesIQResult<Unit> =
        repository.mailTranscript(chatId, email)
}

class SaveDraftMessage(val repository: ConversationsRepository) {
    suspend operator fun invoke(chatId: String, content: String?): SalesIQResult<SalesIQChat> =
        repository.saveDraft(chatId, content)
}

/** Updates a stored conversation's unread count. */
class UpdateConversation(val repository: ConversationsRepository) {
    suspend operator fun invoke(chatId: String, unreadCount: Int?): SalesIQResult<SalesIQChat> =
        repository.updateUnreadCount(chatId, unreadCount)
}

/** Fetches the visitor's conversations from the server. */
class SyncConversations(val repository: ConversationsRepository) {
    suspend operator fun invoke(): SalesIQResult<List<SalesIQChat>> = repository.syncConversations()
}

class GetConversations(val repository: ConversationsRepository) {
    suspend operator fun invoke(): SalesIQResult<List<SalesIQChat>> = repository.getConversations()
}
