package requests

import chatapi.ChatApiClient
import chatapi.SendMessageRequest
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.utils.LiveChatUtil
import java.util.UUID
import kotlinx.coroutines.runBlocking

/**
 * Sends the visitor's first question of a proactive chat (one an operator opened) to the chat
 * server, on a thread of its own: [question] for chat [chid], with the [type] and [time] the
 * proactive chat stored.
 */
class ProactiveQuestionRequest : Thread("proactive-question") {
    var type: String? = null
    var question: String? = null
    var time: String? = null
    var chid: String? = null

    override fun run() {
        val chat = chid ?: return
        try {
            runBlocking {
                ChatApiClient.unwrap(
                    ChatApiClient.chatApi().sendMessage(
                        ChatApiClient.screenName(),
                        chat,
                        SendMessageRequest(
                            uniqueId = time?.takeIf { it.isNotEmpty() } ?: UUID.randomUUID().toString(),
                            type = Message.Type.Question.stringValue,
                            content = question,
                            meta = mapOf("proactive_type" to type, "proactive_time" to time),
                        ),
                    )
                )
            }
            if (pending === this) pending = null
        } catch (e: Exception) {
            LiveChatUtil.log(e)
        }
    }

    companion object {
        /** The request that found no network; it is sent by [sendPending] once there is one. */
        @JvmStatic
        @Volatile
        var pending: ProactiveQuestionRequest? = null

        /** Sends the pending request, if any. */
        @JvmStatic
        fun sendPending() {
            val request = pending ?: return
            pending = null
            request.start()
        }
    }
}
