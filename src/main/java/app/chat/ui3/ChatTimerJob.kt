/*
 * Ends the chat's timer and restarts the fragment's timer from freshly loaded values. A
 * TimerEndTask is started first, but only when the fragment's chat has an end time above zero. The
 * view model then ends the timer for the constructor's chat.
 */
package app.chat.ui3

import app.tasks.TimerEndTask
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChatTimerJob(
    private val fragment: ChatFragment,
    private val chat: SalesIQChat?
) {
    suspend fun run() {
        // This reads the fragment's chat, not the constructor's. A null chat or end time counts as
        // 0, so no task is started.
        if ((fragment.chat?.timerEndTime ?: 0) > 0) {
            TimerEndTask(
                fragment.chat?.visitorid,
                fragment.chatViewHolder.messageEditText.text?.toString(),
                LiveChatUtil.getSID(),
                fragment.chat?.chid
            ).start()
        }
        // A null constructor chat throws here.
        fragment.chatViewModel.endChatTimer(chat!!.chid)
        // chat is refetched on IO before the timer values are read, which default to zero.
        fragment.chat = withContext(Dispatchers.IO) {
            LiveChatUtil.getChat(chat.chid)
        }
        // The end time is narrowed from Long to Int.
        ChatFragment.restartTimer(fragment, fragment.chat?.timerStartTime ?: 0L, (fragment.chat?.timerEndTime ?: 0L).toInt())
    }
}
