package app.tasks

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zoho.livechat.android.provider.MobilistenInitProvider
import com.zoho.livechat.android.utils.LiveChatUtil
import conversationsdata.ConversationsRepository
import kotlinx.coroutines.runBlocking

/**
 * Gives up a conversation nobody has picked up yet, off the main thread: the server leaves it as
 * missed, and that state is stored, which refreshes the screens that show it; the chat
 * screen is told the chat has ended.
 */
class VisitorTaskLauncher(private val chatId: String?) : Thread() {
    override fun run() {
        val id = chatId ?: return
        val result = runBlocking { ConversationsRepository.getInstance().leaveAsMissed(id) }
        if (!result.isSuccess) {
            LiveChatUtil.log(result.error)
            return
        }
        // The open chat screen closes its input for the chat left as missed ("endchat").
        val context = MobilistenInitProvider.application ?: return
        val intent = Intent("receivelivechat")
            .putExtra("message", "refreshchat")
            .putExtra("chid", result.data?.chid ?: id)
            .putExtra("endchat", true)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
}
