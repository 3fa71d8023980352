/*
 * Shows the feedback dialog for a message whose attachment carries a rating, unless the view model
 * reports that feedback has expired.
 */
package app.chat.ui3

import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.utils.LiveChatUtil

class FeedbackPromptJob(
    private val message: Message,
    private val fragment: ChatFragment
) {
    suspend fun run() {
        if (message.attachment?.rating == null) return
        if (fragment.chatViewModel.isFeedbackExpired()) return
        // The context is null when the fragment has no view.
        LiveChatUtil.showFeedbackDialog(
            fragment.view?.context,
            fragment.chat,
            message.attachment!!.rating!!
        )
    }
}
