package sync

import com.zoho.livechat.android.models.SalesIQChat
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stores that keep data of a conversation (its messages…) register here to drop that data when
 * ChatSyncManager deletes the conversation.
 */
object ConversationDeletionListeners {
    private val listeners = CopyOnWriteArrayList<(SalesIQChat) -> Unit>()

    @JvmStatic
    fun add(listener: (SalesIQChat) -> Unit) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    @JvmStatic
    fun remove(listener: (SalesIQChat) -> Unit) {
        listeners.remove(listener)
    }

    @JvmStatic
    fun onConversationDeleted(chat: SalesIQChat) {
        for (listener in listeners) listener(chat)
    }
}
