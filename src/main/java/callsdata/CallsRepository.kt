package callsdata

import android.content.Context
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import conversationsdata.ConversationsRepository
import sync.ChatSyncManager

/** Calls with an operator: a conversation of the call type, started on the chat server. */
class CallsRepository private constructor() {

    /** Turns [chat] into a call request and starts it on the server; the call screen follows its state. */
    suspend fun initiateCall(context: Context, chat: SalesIQChat): SalesIQResult<SalesIQChat> {
        val key = chat.convID ?: return SalesIQResult.failure(SalesIQResult.Error(null, "The chat has no key"))
        chat.type = SalesIQChat.ChatType.Call
        ChatSyncManager.syncConversation(chat)
        return ConversationsRepository.getInstance().startNewConversation(key, chat.question, chat.deptid)
    }

    companion object {
        @Volatile
        private var instance: CallsRepository? = null

        @JvmStatic
        fun getInstance(): CallsRepository =
            instance ?: synchronized(this) { instance ?: CallsRepository().also { instance = it } }
    }
}
