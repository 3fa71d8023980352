package app.chat.ui3

import core.AppContext
import app.session.ReconnectTracker
import app.sync.MessageSource
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment

class TranscriptSyncJob(private val fragment: ChatFragment) {
    suspend fun run() {
        val c = AppContext.getAppState().currentChid
        var chat: SalesIQChat? = fragment.d_2
        // Syncs only when the fragment's chat matches the app's current chid.
        if (c == chat?.chid) {
            chat = fragment.d_2
            if (chat != null && chat.status == 4) {
                ReconnectTracker.onReconnect()
                // Runs only for a chat in status 4; the second-to-last flag stays true until the
                // initial transcript call has completed.
                fragment.I().syncMessagesTranscript(
                    fragment.d_2?.convID,
                    fragment.d_2?.visitorid,
                    fragment.d_2!!.chid,
                    fragment.d_2?.rchatid,
                    null,
                    null,
                    null,
                    fragment.d_2?.status == 7,
                    !fragment.I().isInitialTranscriptCallCompleted,
                    MessageSource.Reconnection
                )
            }
        }
    }
}
