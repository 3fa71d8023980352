package app.tasks

import chatapi.ChatApiClient
import chatapi.TimerEndRequest
import com.zoho.livechat.android.utils.LiveChatUtil
import kotlinx.coroutines.runBlocking

/**
 * Stops the end-of-chat timer an operator started on the chat [chatId], off the main thread: the
 * visitor is still there. [message] is what the visitor has typed so far and goes with it.
 */
class TimerEndTask(
    private val visitorId: String?,
    private val message: String?,
    private val sid: String?,
    private val chatId: String?,
) : Thread() {
    override fun run() {
        val id = chatId ?: return
        try {
            runBlocking {
                ChatApiClient.unwrap(
                    ChatApiClient.chatApi().endTimer(ChatApiClient.screenName(), id, TimerEndRequest(visitorId, sid, message))
                )
            }
        } catch (e: Exception) {
            LiveChatUtil.log(e)
        }
    }
}
