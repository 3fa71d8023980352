package waiting

import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.utils.LiveChatUtil

/** Tells the app's chat listeners that a queued chat left the queue: an operator takes it next. */
object ChatDequeueNotifier {
    @JvmStatic
    fun onDequeued(chat: SalesIQChat) {
        LiveChatUtil.log("Chat ${chat.chid} left the queue")
        LiveChatUtil.triggerChatListener("CHAT_ATTENDED", chat)
    }
}
