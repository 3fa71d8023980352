package app.tasks

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.result.SalesIQResult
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
        reportChatEnded(runBlocking { ConversationsRepository.getInstance().endConversation(id) }, id)
    }
}

/**
 * Logs a failed [result]; else tells the open chat screen that the chat it names (or [id]) has
 * ended, so it closes its input ("endchat").
 */
internal fun reportChatEnded(result: SalesIQResult<SalesIQChat>, id: String) {
    if (!result.isSuccess) {
        LiveChatUtil.log(result.error)
        return
    }
    val context = MobilistenInitProvider.application ?: return
    val intent = Intent("receivelivechat")
        .putExtra("message", "refreshchat")
        .putExtra("chid", result.data?.chid ?: id)
        .putExtra("endchat", true)
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
}
