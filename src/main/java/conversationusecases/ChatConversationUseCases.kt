package conversationusecases

import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.google.gson.JsonObject
import conversationsdata.ConversationsRepository

/** The chat texts shown while a conversation waits. */
enum class StatusMessageType { WaitingMessage }

/** The channel's configured chat texts (the "chat" settings the status messages come from). */
class GetFlowMessage(val repository: ConversationsRepository) {
    operator fun invoke(): JsonObject? = repository.getPreferenceHelper().getConfiguration()?.getAsJsonObject("chat")
}

/** Takes a conversation the visitor comes back to from the server. */
class JoinConversation(val repository: ConversationsRepository) {
    suspend operator fun invoke(chatId: String, conversationId: String): SalesIQResult<SalesIQChat> =
        repository.joinConversation(chatId.ifEmpty { conversationId })
}

class LoadDraftMessageIntoConversationFromForms(val repository: ConversationsRepository) {
    suspend operator fun invoke(chatId: String): SalesIQResult<Message> = repository.loadDraftMessageIntoConversation(chatId)
}

/**
 * Starts the conversation made under [acknowledgementKey] once the form is through, keeping the
 * state and attender it was shown with until the server answers.
 */
suspend operator fun StartNewConversation.invoke(
    acknowledgementKey: String,
    departmentId: String,
    status: Int,
    isBotAttender: Boolean,
    attenderEmail: String?,
    attenderId: String?,
): SalesIQResult<SalesIQChat> {
    repository.updateAttender(acknowledgementKey, status, isBotAttender, attenderEmail, attenderId)
    return invoke(acknowledgementKey, departmentId)
}

/**
 * Leaves a chat as missed. A chat the server does not know yet (nobody was online to start it)
 * is first started with the visitor's [message], so the message is left for the department.
 */
suspend operator fun LeaveAsMissedConversation.invoke(
    chatId: String,
    acknowledgementKey: String,
    departmentId: String,
    message: String,
    scopeId: String?,
): SalesIQResult<SalesIQChat> {
    val left = invoke(chatId)
    if (left.isSuccess) return left
    val started = repository.startNewConversation(acknowledgementKey, message, departmentId)
    val startedChatId = started.data?.chid ?: return started
    return invoke(startedChatId)
}

/** Sets or stops the end-of-chat timer of a conversation. */
suspend operator fun UpdateConversation.invoke(
    chatId: String,
    unreadCount: Int?,
    timerStartTime: Long,
    timerEndTime: Long,
): SalesIQResult<SalesIQChat> = repository.updateTimer(chatId, unreadCount, timerStartTime, timerEndTime)
