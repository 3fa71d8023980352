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
        // Starts the end task only when the timer end time is positive, passing the current draft
        // text.
        if ((fragment.d_2?.timerEndTime ?: 0) > 0) {
            TimerEndTask(
                fragment.d_2?.visitorid,
                fragment.chatViewHolder.msgEditText.text?.toString(),
                LiveChatUtil.getSID(),
                fragment.d_2?.chid
            ).start()
        }
        // chat must be non-null here.
        fragment.I().endChatTimer(chat!!.chid)
        // d_2 is refetched on IO before the timer values are read, which default to zero.
        fragment.d_2 = withContext(Dispatchers.IO) {
            FetchChatForChatCoroutine(chat).run()
        }
        ChatFragment.t(fragment, fragment.d_2?.timerStartTime ?: 0L, fragment.d_2?.timerEndTime ?: 0)
    }
}
