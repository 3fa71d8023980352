package network

import chatapi.ChatApiClient
import chatapi.SendMessageRequest
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.utils.LiveChatUtil
import kotlinx.coroutines.runBlocking
import messagesdata.MessagesRepository

/**
 * Sends the visitor's answer [message] to the bot question [questionId] (also the id of the
 * answer's stored row) of chat [chatId], on a thread of its own. [onComplete] gets whether the
 * server took it.
 */
class QuestionResponseThread(
    private val message: String,
    private val visitorId: String?,
    private val questionId: String,
    private val chatId: String?,
    private val onComplete: (Boolean) -> Unit,
) : Thread("question-response") {
    override fun run() {
        val chat = chatId
        if (chat == null) {
            onComplete(false)
            return
        }
        val sent = try {
            runBlocking {
                ChatApiClient.unwrap(
                    ChatApiClient.chatApi().sendMessage(
                        ChatApiClient.screenName(),
                        chat,
                        SendMessageRequest(
                            uniqueId = questionId,
                            type = Message.Type.Text.stringValue,
                            content = message,
                            meta = mapOf("question_id" to questionId, "visitor_id" to visitorId),
                        ),
                    )
                )
            } != null
        } catch (e: Exception) {
            LiveChatUtil.log(e)
            false
        }
        // the question's own row, sent under its id, leaves its sending state
        runBlocking { MessagesRepository.getInstance().updateMessageStatus(chat, questionId, if (sent) Message.Status.Sent else Message.Status.Failure) }
        onComplete(sent)
    }
}
