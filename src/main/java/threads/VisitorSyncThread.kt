package threads

import com.zoho.livechat.android.utils.LiveChatUtil
import conversationsdata.ConversationsRepository
import kotlinx.coroutines.runBlocking
import app.util.AppContextHolder
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Takes the visitor's conversations from the chat server into the store, off the main thread
 * (a chat's timer ran out, so its state there has changed). With [refreshScreens] the chat
 * screens are told to refresh afterwards. [visitorId] is the visitor the sync is for; without one
 * the device's visitor is synced.
 */
class VisitorSyncThread(private val visitorId: String?, private val refreshScreens: Boolean) : Thread("visitor-sync") {
    override fun run() {
        val result = runBlocking { ConversationsRepository.getInstance().syncConversations() }
        if (!result.isSuccess) {
            LiveChatUtil.log("Conversations of visitor ${visitorId ?: LiveChatUtil.getAnnonID()} not synced")
            return
        }
        if (refreshScreens) {
            val intent = Intent("receivelivechat").putExtra("message", "refreshchat")
            result.data.orEmpty().forEach { chat ->
                chat.chid?.let { LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(Intent(intent).putExtra("chid", it)) }
            }
        }
    }
}
