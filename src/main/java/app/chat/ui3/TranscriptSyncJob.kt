/*
 * Fetches the newest messages for the fragment's chat. This happens only when the chat is the one
 * stored under "current_chat_id" and its status is 4. The socket is connected before the Bottom
 * sync is requested.
 */
package app.chat.ui3

import core.AppContext
import socket.SocketClient
import messageusecases.SyncType
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment

class TranscriptSyncJob(private val fragment: ChatFragment) {
    suspend fun run() {
        val c = AppContext.getPreferences().getString("current_chat_id", null)
        var chat: SalesIQChat? = fragment.chat
        // When both sides are null they match, but the null check below still stops the sync.
        if (c == chat?.chid) {
            chat = fragment.chat
            if (chat != null && chat.status == 4) {
                SocketClient.connect()
                // The initial-call flag is true until the view model marks the first transcript
                // call complete.
                fragment.chatViewModel.syncMessagesTranscript(
                    fragment.chat?.convID,
                    fragment.chat?.visitorid,
                    fragment.chat!!.chid,
                    fragment.chat?.rchatid,
                    null,
                    null,
                    null,
                    fragment.chat?.status == 7,
                    !fragment.chatViewModel.isInitialTranscriptCallCompleted,
                    SyncType.Bottom
                )
            }
        }
    }
}
