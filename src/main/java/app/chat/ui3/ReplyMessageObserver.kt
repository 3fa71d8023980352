package app.chat.ui3

import android.view.View
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import kotlinx.coroutines.flow.drop

/**
 * Follows the message being replied to. Once neither a reply nor an edit is pending (the message
 * was sent, or the state was reset), the edit/reply bar closes.
 */
class ReplyMessageObserver(private val fragment: ChatFragment) {
    suspend fun run() {
        // The first value is the state the screen opened with; only later changes act.
        fragment.chatViewModel.replyMessageUId.drop(1).collect { uniqueId ->
            if (uniqueId == null && fragment.chatViewModel.currentEditMessage.value == null) {
                closeActionBar(fragment)
            }
        }
    }

    companion object {
        /**
         * The same steps as the bar's cancel button, less the text it puts back: the bar collapses
         * and the attachment button comes back.
         */
        fun closeActionBar(fragment: ChatFragment) {
            val holder = fragment.chatViewHolder
            holder.chatLayout.elevation = 0f
            fragment.setupWindowInsets()
            fragment.setChatViewHeightPercent(0f)
            holder.attachmentPanel.visibility = View.VISIBLE
        }
    }
}
