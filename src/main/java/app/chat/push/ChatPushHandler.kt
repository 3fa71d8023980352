package app.chat.push

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.callbacks.ActivityLifecycleTracker
import app.chat.dispatch.ChatNotificationRunnable
import chat.launcher.AppConfig
import chatapi.ChatApiClient
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.provider.MobilistenInitProvider
import com.zoho.livechat.android.ui.activities.ChatActivity
import com.zoho.livechat.android.utils.LiveChatUtil
import core.AppContext
import java.util.Hashtable
import launcher.LauncherHost
import messagesdata.MessagesRepository
import sync.ChatSyncManager

/**
 * Applies the chat pushes of the socket (module frames, mtype 2) to the stores: a conversation's
 * new state, who answers it, and the messages pushed into it. Each change is broadcast to the
 * chat screens as "receivelivechat" / "refreshchat"; a message for a chat that is not on screen
 * is also notified.
 */
class ChatPushHandler {

    /**
     * A conversation changed: its "status" (SalesIQChat's numbers), attender ("attender_id",
     * "attender_name", "attender_email", "is_bot") or department. Unknown chats are ignored.
     */
    fun onChatUpdate(msg: Hashtable<*, *>): SalesIQChat? {
        val chatId = LiveChatUtil.getChatid(LiveChatUtil.getString(msg["chid"])) ?: return null
        // under the lock that pushed messages write the chat with, so neither writes back the other's older copy
        val chat = synchronized(lock) {
            val chat = LiveChatUtil.getChat(chatId) ?: return null
            msg["status"]?.let { chat.status = LiveChatUtil.getInteger(it) }
            msg["attender_id"]?.let { chat.attenderid = LiveChatUtil.getString(it) }
            msg["attender_name"]?.let { chat.attenderName = LiveChatUtil.getString(it) }
            msg["attender_email"]?.let { chat.attenderEmail = LiveChatUtil.getString(it) }
            msg["is_bot"]?.let { chat.setIsBotAttender(LiveChatUtil.getBoolean(it)) }
            msg["department_id"]?.let { chat.deptid = LiveChatUtil.getString(it) }
            msg["department_name"]?.let { chat.departmentName = LiveChatUtil.getString(it) }
            val time = LiveChatUtil.getLong(msg["time"])
            if (time > 0L) chat.lastmsgtime = time
            ChatSyncManager.syncConversation(chat)
            chat
        }
        refresh(chatId)
        return chat
    }

    /**
     * A message arrived ("message": the message's fields); it is stored and, unless its chat is on
     * screen, counted unread on the launcher's badge; on screen, the chat is read up to it, on the
     * server too.
     */
    suspend fun onMessage(msg: Hashtable<*, *>): Message? {
        val data = msg["message"] as? Hashtable<*, *> ?: return null
        val chatId = LiveChatUtil.getChatid(LiveChatUtil.getString(msg["chid"]) ?: LiveChatUtil.getString(data["chat_id"]))
            ?: return null
        val pushed = ChatApiClient.gson.fromJson(ChatApiClient.gson.toJsonTree(data), Message::class.java) ?: return null
        val chat = LiveChatUtil.getChat(chatId)
        val message = pushed.copy(
            chatId = chatId,
            acknowledgementKey = pushed.acknowledgementKey ?: chat?.convID,
            conversationId = pushed.conversationId ?: chat?.convID,
        )
        val result = MessagesRepository.getInstance().addMessage(message)
        if (!result.isSuccess) return null
        val read = !message.isSentByVisitor && isOnScreen(chatId)
        if (read) MessagesRepository.getInstance().readMessage(chatId, message.uniqueID)
        if (chat != null) synchronized(lock) {
            // pushes are applied side by side: the stored chat is updated, one push at a time, so the
            // count goes on from the stored one and what another push stored meanwhile (an attender) stays
            val stored = LiveChatUtil.getChat(chatId) ?: chat
            stored.lastmsgtime = maxOf(stored.lastmsgtime, message.serverTime)
            if (!message.isSentByVisitor) stored.unreadCount = if (read) 0 else stored.unreadCount + 1
            ChatSyncManager.syncConversation(stored)
            LauncherHost.refreshUnreadCount()
        }
        refresh(chatId)
        // An operator's (or bot's) message for a chat that is not on screen is notified: the
        // sender's name over the text.
        if (chat != null && !message.isSentByVisitor && message.sender != Message.Sender.System.value && !read) {
            val text = message.content ?: message.attachment?.fileName
            if (!text.isNullOrEmpty()) ChatNotificationRunnable(chat, message.displayName ?: chat.attenderName.orEmpty(), text).run()
        }
        return message
    }

    /**
     * The chat screen is in front (resumed, not left in the background) and shows [chatId], also
     * while the screen still names it by the id it had before it started (its stored row, the
     * screen's active one, is the same).
     */
    fun isOnScreen(chatId: String): Boolean {
        val preferences = AppContext.getPreferences()
        val current = preferences.getString("current_chat_id", null)
        return AppConfig.isChatVisible && ActivityLifecycleTracker.currentActivity is ChatActivity && (current == chatId ||
            LiveChatUtil.getChat(current) == null && LiveChatUtil.getChat(chatId)?.pkid == preferences.getLong("active_chat_pkid", -1L))
    }

    /** Tells the open chat screens to reload the chat [chatId] ("refreshchat"). */
    fun refresh(chatId: String) {
        val context = MobilistenInitProvider.application ?: return
        val intent = Intent("receivelivechat").putExtra("message", "refreshchat").putExtra("chid", chatId)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    companion object {
        @JvmField
        val lock = Any()

        @JvmField
        @Volatile
        var instance: ChatPushHandler? = null

        @JvmStatic
        fun getInstance(): ChatPushHandler =
            instance ?: synchronized(lock) { instance ?: ChatPushHandler().also { instance = it } }
    }
}
