package app.chat.ui3

import callbacks.ChatCallbacks
import chatresults.ChatError
import chatresults.ChatResult

suspend fun reportErrorCoroutine(convId: String) {
    val generic = ChatError.ChatUnavailable
    val chatResult = ChatResult(generic)
    // The error result goes to those waiting under the id, who are then dropped.
    ChatCallbacks.notifyStartChat(convId, chatResult)
}
