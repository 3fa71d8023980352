package app.conversations.data

import app.conversations.sync.ConversationSyncManager
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import conversationsdata.ConversationsRepository

/** The conversation list: the stored conversations, fetched again from the server on [refresh]. */
class ConversationRepository(private val syncManager: ConversationSyncManager) {

    suspend fun getConversations(): SalesIQResult<List<SalesIQChat>> = ConversationsRepository.getInstance().getConversations()

    suspend fun refresh(): SalesIQResult<List<SalesIQChat>> = syncManager.sync()
}
