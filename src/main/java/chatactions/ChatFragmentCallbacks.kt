package chatactions

import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.utils.LiveChatUtil

/**
 * The outcome of a chat screen request. Kind 5 is a message sent again: on success the list is
 * taken to its end, where the message now stands; a failure stays marked on the message and is
 * logged.
 */
class ChatFragmentCallbacks(private val kind: Int, private val fragment: ChatFragment) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (!success) {
            LiveChatUtil.log("Chat request of kind $kind failed")
            return
        }
        if (kind == 5 && fragment.isAdded) fragment.scrollToBottom()
    }
}
