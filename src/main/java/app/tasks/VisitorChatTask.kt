package app.tasks

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zoho.livechat.android.provider.MobilistenInitProvider
import com.zoho.livechat.android.utils.LiveChatUtil
import conversationsdata.ConversationsRepository
import kotlinx.coroutines.runBlocking

/**
 * Ends an ongoing conversation on the server, off the main thread. The ended conversation the
 * server answers with is stored, which refreshes the screens that show it, and the chat
 * screen is told.
 */
class VisitorChatTask : Thread() {
    /** The chat to end. */
    var chatId: String? = null

    override fun run() {
        val id = chatId ?: return
        val result = runBlocking { ConversationsRepository.getInstance().endConversation(id) }
        if (!result.isSuccess) {
            LiveChatUtil.log(result.error)
            return
        }
        // The open chat screen closes its input for the chat ended ("endchat").
        val context = MobilistenInitProvider.application ?: return
        val intent = Intent("receivelivechat")
            .putExtra("message", "refreshchat")
            .putExtra("chid", result.data?.chid ?: id)
            .putExtra("endchat", true)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
}
