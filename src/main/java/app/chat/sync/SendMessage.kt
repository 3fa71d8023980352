package app.chat.sync

import com.zoho.livechat.android.modules.messages.domain.entities.Message

suspend fun sendMessage(
    message: Message,
    notifyAgent: Boolean
) {
    // The message and notifyAgent are passed on unchanged to conversationFlowStore.
    conversationFlowStore.send(message, notifyAgent)
}
