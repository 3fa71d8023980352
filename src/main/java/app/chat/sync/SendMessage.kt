package app.chat.sync

import com.zoho.livechat.android.modules.messages.domain.entities.Message
import messagesdata.MessagesRepository

suspend fun sendMessage(
    message: Message,
    notifyAgent: Boolean
) {
    // The message is stored; with notifyAgent it also goes to the chat server, so the operator
    // sees it.
    val repository = MessagesRepository.getInstance()
    if (notifyAgent) repository.retry(message) else repository.addMessage(message)
}
