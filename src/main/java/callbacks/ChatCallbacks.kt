package callbacks

import chatresults.ChatResult
import dispatchers.MainDispatchers
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Those waiting for a chat to start, by the acknowledgement key the chat was made under. Each
 * hears the outcome once (on the main thread), except a pending form, after which it waits on.
 */
object ChatCallbacks {
    private val listeners = ConcurrentHashMap<String, CopyOnWriteArrayList<(ChatResult) -> Unit>>()

    @JvmStatic
    fun addStartChatListener(acknowledgementKey: String, listener: (ChatResult) -> Unit) {
        listeners.getOrPut(acknowledgementKey) { CopyOnWriteArrayList() }.add(listener)
    }

    @JvmStatic
    fun removeStartChatListener(acknowledgementKey: String, listener: (ChatResult) -> Unit) {
        listeners[acknowledgementKey]?.remove(listener)
    }

    suspend fun notifyStartChat(acknowledgementKey: String, result: ChatResult) {
        val waiting = if (result.error == chatresults.ChatError.FormPending) {
            listeners[acknowledgementKey]?.toList()
        } else {
            listeners.remove(acknowledgementKey)?.toList()
        } ?: return
        MainDispatchers.withMain { waiting.forEach { it(result) } }
    }
}
