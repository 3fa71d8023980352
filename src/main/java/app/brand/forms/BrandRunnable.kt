package app.brand.forms

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.provider.MobilistenInitProvider
import sync.ChatSyncManager

/**
 * Runs on the main thread after the server sent new pre-chat forms: the chat screens are told to
 * reload them. When the visitor's session has ended on the server, the conversations that never
 * reached it (drafts) are dropped first, as the server would not know them.
 */
class BrandRunnable(private val isSessionExpired: Boolean) : Runnable {
    override fun run() {
        val context = MobilistenInitProvider.application ?: return
        if (isSessionExpired) {
            for (chat in ChatSyncManager.getChatsWithStatus(SalesIQChat.STATUS_DRAFT)) {
                ChatSyncManager.deleteConversation(context.contentResolver, null, chat.chid, true, false)
            }
        }
        val intent = Intent("receivelivechat")
            .putExtra("message", "formupdate")
            .putExtra("session_expired", isSessionExpired)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
}
