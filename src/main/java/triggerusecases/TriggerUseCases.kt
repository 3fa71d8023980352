package triggerusecases

import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.triggers.data.TriggersRepository
import com.zoho.livechat.android.modules.triggers.domain.entities.Trigger
import com.zoho.livechat.android.utils.LiveChatUtil
import conversationsdata.ConversationsRepository
import sync.ChatSyncManager

/**
 * The visitor answered a trigger's greeting: the triggered chat waiting here (the one made for
 * [triggerId] when known, else the newest triggered one) is started on the server as a triggered
 * conversation, with [question] as its first message.
 */
private suspend fun startTriggeredChat(triggerId: String?, question: String?, departmentId: String?): SalesIQResult<SalesIQChat> {
    val triggered = ChatSyncManager.getChatsWithStatus(SalesIQChat.STATUS_TRIGGERED)
    val chat = triggered.firstOrNull { triggerId != null && it.convID == triggerId }
        ?: triggered.maxByOrNull { it.time }
        ?: return SalesIQResult.failure(SalesIQResult.Error(null, "No triggered chat is waiting"))
    val key = chat.convID ?: return SalesIQResult.failure(SalesIQResult.Error(null, "The triggered chat has no key"))
    LiveChatUtil.log("Starting the triggered chat $key")
    return ConversationsRepository.getInstance().startNewConversation(
        key, question, departmentId ?: chat.deptid, isTriggered = true,
    )
}

/** Starts the chat of a trigger the visitor answered with [message]. */
class InitiateTrigger(val repository: TriggersRepository) {
    suspend operator fun invoke(
        trigger: Trigger,
        triggerParam: String?,
        title: String?,
        message: String,
        isTriggeredFromCode: Boolean,
        deptId: String?,
        isInformation: Boolean,
        isOperatorInitiated: Boolean,
        isFromTriggerCallback: Boolean,
    ): SalesIQResult<SalesIQChat> = startTriggeredChat(trigger.id, message.ifBlank { title }, deptId)
}

/**
 * Starts the chat of a visitor-tracking trigger: the greeting the tracking set off is answered
 * in the chat of [deptId].
 */
class InitiateVTSTrigger(val repository: TriggersRepository) {
    suspend operator fun invoke(
        type: String?,
        isInformation: Boolean,
        deptId: String,
        isTriggeredFromCode: Boolean,
    ): SalesIQResult<SalesIQChat> = startTriggeredChat(type, null, deptId)
}
