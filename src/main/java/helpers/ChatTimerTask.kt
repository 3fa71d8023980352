package helpers

import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import java.util.TimerTask

/**
 * Runs on the chat screen's main thread after a timer: kind 1 starts the queue countdown of the
 * waiting chat (its queue time for each visitor ahead, from its queue start), any other kind
 * redraws the queue banner.
 */
class ChatTimerTask(private val kind: Int, private val fragment: ChatFragment) : TimerTask() {
    override fun run() {
        val activity = fragment.activity ?: return
        activity.runOnUiThread {
            if (!fragment.isAdded) return@runOnUiThread
            val chat = fragment.chat
            if (kind == 1 && chat != null) {
                fragment.startTimer(
                    LiveChatUtil.getInteger(chat.queueEndTime * chat.queuePosition.toLong()),
                    chat.queueStartTime,
                )
            } else {
                fragment.updateQueueLayout()
            }
        }
    }
}
