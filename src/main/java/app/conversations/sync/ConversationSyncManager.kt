package app.conversations.sync

import android.app.Application
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import conversationsdata.ConversationsRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Brings the visitor's conversations from the chat server into the conversation store, and tells
 * when that last happened.
 */
class ConversationSyncManager(private val application: Application) {

    private val lastSync = MutableStateFlow(0L)

    /** When the last successful sync ended (ms), 0 before any. */
    val lastSyncTime: StateFlow<Long> get() = lastSync.asStateFlow()

    suspend fun sync(): SalesIQResult<List<SalesIQChat>> {
        val result = ConversationsRepository.getInstance().syncConversations()
        if (result.isSuccess) lastSync.value = System.currentTimeMillis()
        return result
    }

    companion object {
        @JvmField
        val lock = Any()

        @JvmField
        @Volatile
        var instance: ConversationSyncManager? = null
    }
}
