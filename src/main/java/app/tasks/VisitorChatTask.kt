package app.tasks

import com.zoho.livechat.android.utils.LiveChatUtil
import conversationsdata.ConversationsRepository
import kotlinx.coroutines.runBlocking

/**
 * Ends an ongoing conversation on the server, off the main thread. The ended conversation the
 * server answers with is stored, which refreshes the screens that show it.
 */
class VisitorChatTask : Thread() {
    /** The chat to end. */
    var chatId: String? = null

    override fun run() {
        val id = chatId ?: return
        val result = runBlocking { ConversationsRepository.getInstance().endConversation(id) }
        if (!result.isSuccess) LiveChatUtil.log(result.error)
    }
}
