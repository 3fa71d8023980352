/*
 * Finds the first message in the current list that is not from this visitor's anonymous id, is
 * unread, is not from a bot and has an underscore in its uniqueID. It sends a read receipt for
 * that one message only when the chat has status 2, a visitor id and read receipts enabled.
 */
package app.chat.ui3

import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import config.DeviceConfig
import kotlinx.coroutines.CoroutineScope

class MarkMessageReadJob(
    private val fragment: ChatFragment,
) {

    suspend operator fun CoroutineScope.invoke() {
        // find stops at the first match, so later unread messages are left for another run. A null
        // list gives null and nothing is sent.
        val unreadMessage = fragment.chatViewModel.messagesStateFlow.value?.find { message ->
            message?.sender != LiveChatUtil.getAnnonID() &&
                    message?.isRead != true &&
                    message != null && message.isBot == false &&
                    message.uniqueID?.contains("_") == true
        }
        if (unreadMessage != null && fragment.chat?.status == 2 && fragment.chat?.visitorid != null && DeviceConfig.getReadReceiptConfig().isEnabled) {
            fragment.chatViewModel.readMessage(fragment.chat?.visitorid!!, unreadMessage.uniqueID)
            return
        }
    }
}
