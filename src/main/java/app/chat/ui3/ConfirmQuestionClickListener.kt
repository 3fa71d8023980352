package app.chat.ui3

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import sync.ChatSyncManager
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import kotlinx.coroutines.launch

class ConfirmQuestionClickListener(private val fragment: ChatFragment, private val question: Message, private val salesIQChat: SalesIQChat, private val chatOrNull: SalesIQChat?, private val sendAfterDelay: Boolean): DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, which: Int) {
        fragment.syncGdprConsent()
        fragment.chatViewModel.addMessageAsync(question, fragment.getFirstVisiblePosition() == 0)

        ChatSyncManager.syncConversation(salesIQChat)
        // With a null chatOrNull nothing is sent, but syncing and updateQueueLayout still run.
        chatOrNull?.let {
            // sendMessageAfterLoad runs at once when sendAfterDelay is set or the waiting time is zero or less.
            // Otherwise ChatIdLoader is launched and is cancelled with the fragment's lifecycle.
            if (sendAfterDelay || LiveChatUtil.getChatWaitingTime() <= 0) {
                fragment.sendMessageAfterLoad(chatOrNull, question, false)
            } else {
                fragment.lifecycleScope.launch { ChatIdLoader(fragment, it).load() }
            }
        }
        fragment.updateQueueLayout()
    }
}
