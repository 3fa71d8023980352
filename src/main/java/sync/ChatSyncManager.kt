package sync

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.database.ChatMessagesUri
import app.database.ConversationsDbHelper
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.provider.MobilistenInitProvider
import com.zoho.livechat.android.utils.LiveChatUtil

/**
 * Reads and writes the conversation store (SIQ_CONVERSATIONS): a [SalesIQChat] per row, keyed by
 * its chat id.
 */
object ChatSyncManager {

    private val db get() = ConversationsDbHelper.getInstance(MobilistenInitProvider.requireApplicationContext())

    /** Writes [chat] into the store: its row is replaced, or added when it has none yet. */
    @JvmStatic
    fun syncConversation(chat: SalesIQChat?) {
        if (chat == null || chat.chid.isNullOrEmpty()) return
        try {
            val values = toValues(chat)
            val database = db.writableDatabase
            val updated = database.update(
                ChatMessagesUri.TABLE, values, "${ConversationsDbHelper.CHATID} = ?", arrayOf(chat.chid)
            )
            if (updated == 0) {
                chat.pkid = database.insertOrThrow(ChatMessagesUri.TABLE, null, values)
            }
            notifyChange()
        } catch (e: Exception) {
            LiveChatUtil.log(e)
        }
    }

    /** Moves a conversation from its temporary chat id to the one the server gave. */
    @JvmStatic
    fun updateChatId(oldChatId: String, newChatId: String) {
        val values = ContentValues().apply { put(ConversationsDbHelper.CHATID, newChatId) }
        db.writableDatabase.update(
            ChatMessagesUri.TABLE, values, "${ConversationsDbHelper.CHATID} = ?", arrayOf(oldChatId)
        )
        notifyChange()
    }

    @JvmStatic
    fun getChat(chatId: String?): SalesIQChat? =
        if (chatId.isNullOrEmpty()) null else findOne("${ConversationsDbHelper.CHATID} = ?", chatId)

    @JvmStatic
    fun getChatFromConvID(conversationId: String?): SalesIQChat? =
        if (conversationId.isNullOrEmpty()) null else findOne("${ConversationsDbHelper.CONVID} = ?", conversationId)

    /** The conversation with [id] as its chat id, conversation id or server chat id. */
    @JvmStatic
    fun getChatWithAnyId(id: String?): SalesIQChat? =
        if (id.isNullOrEmpty()) null else findOne(
            "${ConversationsDbHelper.CHATID} = ? OR ${ConversationsDbHelper.CONVID} = ? OR ${ConversationsDbHelper.RCHATID} = ?",
            id, id, id
        )

    /** Every conversation, the latest message first. */
    @JvmStatic
    fun getAllChats(): List<SalesIQChat> = readAll(null, emptyArray())

    /** The conversations whose status is one of [statuses], the latest message first. */
    @JvmStatic
    fun getChatsWithStatus(vararg statuses: Int): List<SalesIQChat> {
        if (statuses.isEmpty()) return emptyList()
        val placeholders = statuses.joinToString(",") { "?" }
        return readAll(
            "${ConversationsDbHelper.STATUS} IN ($placeholders)",
            statuses.map { it.toString() }.toTypedArray()
        )
    }

    /** Runs a query on the store's database; the caller closes the cursor. */
    @JvmStatic
    @JvmOverloads
    fun executeRawQuery(sql: String, args: Array<String>? = null): Cursor = db.readableDatabase.rawQuery(sql, args)

    /** Deletes store rows through the content resolver. */
    @JvmStatic
    fun delete(resolver: ContentResolver, uri: Uri, where: String?, args: Array<String?>?): Int =
        resolver.delete(uri, where, args?.map { it.orEmpty() }?.toTypedArray())

    /**
     * Deletes the conversation of [chatId] (all of the visitor's when it is null and [visitorId]
     * is given). [deleteMessages] also drops its messages; [notify] tells the chat screens.
     */
    @JvmStatic
    fun deleteConversation(
        resolver: ContentResolver?,
        visitorId: String?,
        chatId: String?,
        deleteMessages: Boolean,
        notify: Boolean,
    ) {
        val chats = when {
            !chatId.isNullOrEmpty() -> listOfNotNull(getChat(chatId))
            !visitorId.isNullOrEmpty() -> readAll("${ConversationsDbHelper.VISITORID} = ?", arrayOf(visitorId))
            else -> return
        }
        val (where, args) = if (!chatId.isNullOrEmpty()) {
            "${ConversationsDbHelper.CHATID} = ?" to arrayOf(chatId)
        } else {
            "${ConversationsDbHelper.VISITORID} = ?" to arrayOf(visitorId!!)
        }
        // Deleted here rather than through the resolver, so it works where the provider is not
        // registered; the resolver's observers are told all the same.
        db.writableDatabase.delete(ChatMessagesUri.TABLE, where, args)
        resolver?.notifyChange(ChatMessagesUri.CONTENT_URI, null)
        if (deleteMessages) {
            for (chat in chats) {
                ConversationDeletionListeners.onConversationDeleted(chat)
            }
        }
        if (notify) {
            val intent = Intent("receivelivechat").putExtra("message", "refreshchat")
            if (!chatId.isNullOrEmpty()) intent.putExtra("chid", chatId)
            LocalBroadcastManager.getInstance(MobilistenInitProvider.requireApplicationContext()).sendBroadcast(intent)
        }
    }

    private fun notifyChange() {
        MobilistenInitProvider.application?.contentResolver?.notifyChange(ChatMessagesUri.CONTENT_URI, null)
    }

    private fun findOne(where: String, vararg args: String): SalesIQChat? =
        db.readableDatabase.query(ChatMessagesUri.TABLE, null, where, arrayOf(*args), null, null, null, "1").use {
            if (it.moveToFirst()) readChat(it) else null
        }

    private fun readAll(where: String?, args: Array<String>): List<SalesIQChat> =
        db.readableDatabase.query(
            ChatMessagesUri.TABLE, null, where, args.takeIf { where != null }, null, null,
            "${ConversationsDbHelper.LMTIME} DESC"
        ).use { cursor ->
            val chats = ArrayList<SalesIQChat>(cursor.count)
            while (cursor.moveToNext()) chats.add(readChat(cursor))
            chats
        }

    /** The chat in the cursor's current row. */
    @JvmStatic
    fun readChat(cursor: Cursor): SalesIQChat {
        fun string(column: String): String? = cursor.getColumnIndex(column).let { if (it < 0 || cursor.isNull(it)) null else cursor.getString(it) }
        fun long(column: String): Long = cursor.getColumnIndex(column).let { if (it < 0 || cursor.isNull(it)) 0L else cursor.getLong(it) }
        fun int(column: String, default: Int = 0): Int = cursor.getColumnIndex(column).let { if (it < 0 || cursor.isNull(it)) default else cursor.getInt(it) }

        val type = string(ConversationsDbHelper.TYPE)?.let { name ->
            SalesIQChat.ChatType.values().firstOrNull { it.name == name }
        } ?: SalesIQChat.ChatType.Chat
        return SalesIQChat(
            string(ConversationsDbHelper.CONVID),
            string(ConversationsDbHelper.CHATID),
            string(ConversationsDbHelper.VISITORID),
            long(ConversationsDbHelper.TIME),
            int(ConversationsDbHelper.STATUS),
            type,
        ).apply {
            pkid = long(ConversationsDbHelper.PKID)
            rchatid = string(ConversationsDbHelper.RCHATID)
            visitid = string(ConversationsDbHelper.VISITID)
            deptid = string(ConversationsDbHelper.DEPTID)
            departmentName = string(ConversationsDbHelper.DEPTNAME)
            isTriggeredChat = int(ConversationsDbHelper.ISTRIGGERED) == 1
            setIsBotAttender(int(ConversationsDbHelper.ISBOTATTENDER) == 1)
            attenderName = string(ConversationsDbHelper.ATTENDER)
            attenderid = string(ConversationsDbHelper.ATTENDER_ID)
            attenderEmail = string(ConversationsDbHelper.ATTENDER_EMAIL)
            attenderImgkey = string(ConversationsDbHelper.ATTENDER_IMGKEY)
            question = string(ConversationsDbHelper.QUESTION)
            lastmsgtime = long(ConversationsDbHelper.LMTIME)
            draft = string(ConversationsDbHelper.DRAFT)
            unreadCount = int(ConversationsDbHelper.UNREAD_COUNT)
            timerStartTime = string(ConversationsDbHelper.TIMER_START_TIME)?.toLongOrNull() ?: 0L
            timerEndTime = string(ConversationsDbHelper.TIMER_END_TIME)?.toLongOrNull() ?: 0L
            waitingTimerStartTime = long(ConversationsDbHelper.WAITING_TIMER_START_TIME)
            queuePosition = int(ConversationsDbHelper.QUEUE_POSITION, -1)
            queueStartTime = long(ConversationsDbHelper.QUEUE_START_TIME)
            queueEndTime = long(ConversationsDbHelper.QUEUE_END_TIME)
            showQueue(int(ConversationsDbHelper.SHOW_QUEUE) == 1)
            isTopSyncCompleted = int(ConversationsDbHelper.TOP_SYNC_COMPLETED) == 1
        }
    }

    private fun toValues(chat: SalesIQChat): ContentValues = ContentValues().apply {
        put(ConversationsDbHelper.CHATID, chat.chid)
        put(ConversationsDbHelper.CONVID, chat.convID)
        put(ConversationsDbHelper.RCHATID, chat.rchatid)
        put(ConversationsDbHelper.VISITORID, chat.visitorid)
        put(ConversationsDbHelper.VISITID, chat.visitid)
        put(ConversationsDbHelper.TIME, chat.time)
        put(ConversationsDbHelper.STATUS, chat.status)
        put(ConversationsDbHelper.TYPE, chat.type?.name)
        put(ConversationsDbHelper.DEPTID, chat.deptid)
        put(ConversationsDbHelper.DEPTNAME, chat.departmentName)
        put(ConversationsDbHelper.ISTRIGGERED, if (chat.isTriggeredChat) 1 else 0)
        put(ConversationsDbHelper.ISBOTATTENDER, if (chat.isBotAttender) 1 else 0)
        put(ConversationsDbHelper.ATTENDER, chat.attenderName)
        put(ConversationsDbHelper.ATTENDER_ID, chat.attenderid)
        put(ConversationsDbHelper.ATTENDER_EMAIL, chat.attenderEmail)
        put(ConversationsDbHelper.ATTENDER_IMGKEY, chat.attenderImgkey)
        put(ConversationsDbHelper.QUESTION, chat.question)
        put(ConversationsDbHelper.LMTIME, chat.lastmsgtime)
        put(ConversationsDbHelper.DRAFT, chat.draft)
        put(ConversationsDbHelper.UNREAD_COUNT, chat.unreadCount)
        put(ConversationsDbHelper.TIMER_START_TIME, chat.timerStartTime.toString())
        put(ConversationsDbHelper.TIMER_END_TIME, chat.timerEndTime.toString())
        put(ConversationsDbHelper.WAITING_TIMER_START_TIME, chat.waitingTimerStartTime)
        put(ConversationsDbHelper.QUEUE_POSITION, chat.queuePosition)
        put(ConversationsDbHelper.QUEUE_START_TIME, chat.queueStartTime)
        put(ConversationsDbHelper.QUEUE_END_TIME, chat.queueEndTime)
        put(ConversationsDbHelper.SHOW_QUEUE, if (chat.canShowQueue()) 1 else 0)
        put(ConversationsDbHelper.TOP_SYNC_COMPLETED, if (chat.isTopSyncCompleted) 1 else 0)
    }
}
