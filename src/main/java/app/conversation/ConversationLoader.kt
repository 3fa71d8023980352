package app.conversation

import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.database.ChatMessagesUri
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.provider.MobilistenInitProvider
import com.zoho.livechat.android.utils.LiveChatUtil
import java.util.concurrent.Executors
import sync.ChatSyncManager

/**
 * The visitor's conversations for the home screen's list, read from the conversation store: the
 * latest activity first, drafts of the form left out. The list is read again whenever the store
 * changes and when a sync with the server has completed.
 */
object ConversationLoader {

    private val executor = Executors.newSingleThreadExecutor()
    private val data = MutableLiveData<List<SalesIQChat>>()

    @Volatile
    private var observing = false

    private val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            load()
        }
    }

    /** The conversations, once read; observing it starts a read and watches the store. */
    @JvmStatic
    val conversations: LiveData<List<SalesIQChat>>
        get() {
            watchStore()
            return data
        }

    /**
     * Reads the conversations again on a background thread and sets them on the main thread, each
     * read by a message of its own (a postValue whose message was lost would hold back every later one).
     */
    @JvmStatic
    fun load() {
        executor.execute {
            runCatching { readConversations() }
                .onSuccess { list -> Handler(Looper.getMainLooper()).post { data.value = list } }
                .onFailure { LiveChatUtil.log(it) }
        }
    }

    /** The server's conversations have been stored: the list is read again. */
    @JvmStatic
    fun onConversationsLoaded() = load()

    @JvmStatic
    fun readConversations(): List<SalesIQChat> =
        ChatSyncManager.getAllChats()
            .filter { it.status != SalesIQChat.STATUS_DRAFT && it.chid != null }
            .sortedByDescending { maxOf(it.lastmsgtime, it.time) }

    private fun watchStore() {
        if (observing) return
        synchronized(this) {
            if (observing) return
            observing = true
        }
        runCatching {
            MobilistenInitProvider.requireApplicationContext().contentResolver
                .registerContentObserver(ChatMessagesUri.CONTENT_URI, true, observer)
        }.onFailure { LiveChatUtil.log(it) }
        load()
    }
}
