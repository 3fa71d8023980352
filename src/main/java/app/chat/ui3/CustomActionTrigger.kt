package app.chat.ui3

import actions.ActionType
import app.livechat.triggers.TriggerManager
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import kotlinx.coroutines.CoroutineScope

/**
 * Opened for a custom action the host reported (argument "initiate_trigger_api"): the trigger set
 * for custom actions is sent to the chat server with its greeting, in the screen's department.
 */
class CustomActionTrigger(private val fragment: ChatFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val trigger = TriggerManager.findTrigger(ActionType.PerformedCustomAction)
        if (trigger == null) {
            LiveChatUtil.log("No trigger set for custom actions")
            return
        }
        val params = trigger.params.orEmpty()
        val message = params["message"] as? String
        if (message.isNullOrEmpty()) {
            LiveChatUtil.log("Custom action trigger ${trigger.id} has no message")
            return
        }
        val result = fragment.chatViewModel.initiateTriggerApi(
            trigger = trigger,
            message = message,
            title = params["title"] as? String,
            deptId = fragment.departmentId ?: params["department_id"] as? String,
            isInformation = false,
            isTriggeredFromCode = true,
        )
        if (!result.isSuccess) LiveChatUtil.log("Custom action trigger ${trigger.id} failed")
    }
}
