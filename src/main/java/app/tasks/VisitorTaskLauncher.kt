package app.tasks

import conversationsdata.ConversationsRepository
import kotlinx.coroutines.runBlocking

/**
 * Gives up a conversation nobody has picked up yet, off the main thread: the server leaves it as
 * missed, and that state is stored, which refreshes the screens that show it; the chat
 * screen is told the chat has ended.
 */
class VisitorTaskLauncher(private val chatId: String?) : Thread() {
    override fun run() {
        val id = chatId ?: return
        reportChatEnded(runBlocking { ConversationsRepository.getInstance().leaveAsMissed(id) }, id)
    }
}
