package app.tasks

import com.zoho.livechat.android.utils.LiveChatUtil
import conversationsdata.ConversationsRepository
import kotlinx.coroutines.runBlocking

/**
 * Gives up a conversation nobody has picked up yet, off the main thread: the server leaves it as
 * missed, and that state is stored, which refreshes the screens that show it.
 */
class VisitorTaskLauncher(private val chatId: String?) : Thread() {
    override fun run() {
        val id = chatId ?: return
        val result = runBlocking { ConversationsRepository.getInstance().leaveAsMissed(id) }
        if (!result.isSuccess) LiveChatUtil.log(result.error)
    }
}
