package com.zoho.livechat.android.modules.messages.data.local

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.google.gson.Gson
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.data.local.MessagesDbHelper as Db
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/**
 * Reads and writes the local message store. A message is identified by its chat id and its
 * client id (uniqueID), so the server's copy of a message sent here replaces the local one.
 * Every write bumps [changes], which the observed lists follow.
 */
class MessagesLocalDataSource(context: Context, private val gson: Gson) {

    private val helper = Db.getInstance(context)
    private val changes = MutableStateFlow(0L)

    private fun changed() {
        changes.value = changes.value + 1
    }

    private fun toValues(message: Message): ContentValues = ContentValues().apply {
        put(Db.MESSAGE_UID, message.uniqueID)
        put(Db.CHAT_ID, message.chatId.orEmpty())
        put(Db.MESSAGE_ID, message.id)
        put(Db.CONVERSATION_ID, message.conversationId)
        put(Db.ACKNOWLEDGEMENT_KEY, message.acknowledgementKey ?: message.conversationId)
        put(Db.MESSAGE_TYPE, message.messageType.stringValue)
        put(Db.STATUS, message.status.value)
        put(Db.READ_STATUS, if (message.isRead) 1 else 0)
        put(Db.SENDER, message.sender)
        put(Db.DISPLAY_NAME, message.displayName)
        put(Db.CLIENT_TIME, message.clientTime)
        put(Db.SERVER_TIME, message.serverTime)
        put(Db.SEQUENCE_ID, message.sequenceId)
        put(Db.IS_TYPING, if (message.isTyping) 1 else 0)
        put(Db.IS_DELETED, if (message.isDeleted) 1 else 0)
        put(Db.MESSAGE, gson.toJson(message))
    }

    private fun read(cursor: Cursor): Message? {
        val json = cursor.getString(cursor.getColumnIndexOrThrow(Db.MESSAGE)) ?: return null
        val message = gson.fromJson(json, Message::class.java) ?: return null
        return message.copy(
            status = Message.Status.fromValue(cursor.getInt(cursor.getColumnIndexOrThrow(Db.STATUS))),
            isTyping = cursor.getInt(cursor.getColumnIndexOrThrow(Db.IS_TYPING)) == 1,
            isRead = cursor.getInt(cursor.getColumnIndexOrThrow(Db.READ_STATUS)) == 1,
        )
    }

    private fun query(where: String, args: Array<String>, order: String = "${Db.SERVER_TIME}, ${Db.SEQUENCE_ID}, ${Db.CLIENT_TIME}", limit: String? = null): List<Message> =
        helper.readableDatabase.query(Db.TABLE, null, where, args, null, null, order, limit).use { cursor ->
            val list = ArrayList<Message>(cursor.count)
            while (cursor.moveToNext()) read(cursor)?.let(list::add)
            list
        }

    /** Adds [message], replacing the stored copy with the same chat and client id. */
    fun upsert(message: Message) {
        helper.writableDatabase.insertWithOnConflict(Db.TABLE, null, toValues(message), SQLiteDatabase.CONFLICT_REPLACE)
        changed()
    }

    fun upsertAll(messages: List<Message>) {
        if (messages.isEmpty()) return
        val db = helper.writableDatabase
        db.beginTransaction()
        try {
            for (message in messages) {
                db.insertWithOnConflict(Db.TABLE, null, toValues(message), SQLiteDatabase.CONFLICT_REPLACE)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        changed()
    }

    private fun selection(chatId: String?, acknowledgementKey: String?, type: Message.Type?): Pair<String, Array<String>> {
        val clauses = ArrayList<String>()
        val args = ArrayList<String>()
        when {
            !chatId.isNullOrEmpty() && !acknowledgementKey.isNullOrEmpty() -> {
                clauses += "(${Db.CHAT_ID} = ? OR ${Db.ACKNOWLEDGEMENT_KEY} = ?)"
                args += chatId
                args += acknowledgementKey
            }
            !chatId.isNullOrEmpty() -> {
                clauses += "${Db.CHAT_ID} = ?"
                args += chatId
            }
            !acknowledgementKey.isNullOrEmpty() -> {
                clauses += "${Db.ACKNOWLEDGEMENT_KEY} = ?"
                args += acknowledgementKey
            }
            else -> clauses += "0"
        }
        if (type != null) {
            clauses += "${Db.MESSAGE_TYPE} = ?"
            args += type.stringValue
        }
        return clauses.joinToString(" AND ") to args.toTypedArray()
    }

    /** The messages of a chat (by chat id or acknowledgement key), of [type] when given, oldest first. */
    fun getMessages(chatId: String?, acknowledgementKey: String?, type: Message.Type? = null): List<Message> {
        val (where, args) = selection(chatId, acknowledgementKey, type)
        return query(where, args)
    }

    /** As [getMessages], again after every change of the store. */
    fun observeMessages(chatId: String?, acknowledgementKey: String?, type: Message.Type? = null): Flow<List<Message>> =
        changes.map { getMessages(chatId, acknowledgementKey, type) }.flowOn(Dispatchers.IO)

    fun getMessage(chatId: String?, uniqueId: String): Message? {
        if (chatId.isNullOrEmpty()) {
            return query("${Db.MESSAGE_UID} = ?", arrayOf(uniqueId), limit = "1").firstOrNull()
        }
        return query("${Db.CHAT_ID} = ? AND ${Db.MESSAGE_UID} = ?", arrayOf(chatId, uniqueId), limit = "1").firstOrNull()
    }

    fun getLastMessage(chatId: String): Message? =
        query(
            "${Db.CHAT_ID} = ? AND ${Db.IS_TYPING} = 0", arrayOf(chatId),
            order = "${Db.SERVER_TIME} DESC, ${Db.SEQUENCE_ID} DESC, ${Db.CLIENT_TIME} DESC", limit = "1"
        ).firstOrNull()

    /** The latest server time among a chat's messages, 0 when it has none. */
    fun getLastServerTime(chatId: String): Long =
        helper.readableDatabase.rawQuery(
            "SELECT MAX(${Db.SERVER_TIME}) FROM ${Db.TABLE} WHERE ${Db.CHAT_ID} = ?", arrayOf(chatId)
        ).use { if (it.moveToFirst() && !it.isNull(0)) it.getLong(0) else 0L }

    private fun update(message: Message?, transform: (Message) -> Message): Message? {
        val updated = message?.let(transform) ?: return null
        upsert(updated)
        return updated
    }

    fun updateStatus(chatId: String?, uniqueId: String, status: Message.Status): Message? =
        update(getMessage(chatId, uniqueId)) { it.copy(status = status) }

    fun updateExtras(uniqueId: String, extras: Message.Extras?): Message? =
        update(getMessage(null, uniqueId)) { it.copy(extras = extras) }

    fun updateTyping(chatId: String, uniqueId: String, isTyping: Boolean): Message? =
        update(getMessage(chatId, uniqueId)) { it.copy(isTyping = isTyping) }

    /** Keeps the message as deleted: its content goes, its place in the chat stays. */
    fun markDeleted(chatId: String, uniqueId: String): Message? =
        update(getMessage(chatId, uniqueId)) {
            it.copy(isDeleted = true, content = null, comment = null, attachment = null, meta = null)
        }

    /** Marks a chat's messages up to [time] as read; returns how many changed. */
    fun markRead(chatId: String, time: Long): Int {
        val values = ContentValues().apply { put(Db.READ_STATUS, 1) }
        val count = helper.writableDatabase.update(
            Db.TABLE, values, "${Db.CHAT_ID} = ? AND ${Db.SERVER_TIME} <= ? AND ${Db.READ_STATUS} = 0",
            arrayOf(chatId, time.toString())
        )
        if (count > 0) changed()
        return count
    }

    /** Moves a chat's messages to the chat id the server gave it. */
    fun moveChat(oldChatId: String, newChatId: String) {
        val messages = query("${Db.CHAT_ID} = ?", arrayOf(oldChatId))
        if (messages.isEmpty()) return
        val db = helper.writableDatabase
        db.beginTransaction()
        try {
            db.delete(Db.TABLE, "${Db.CHAT_ID} = ?", arrayOf(oldChatId))
            for (message in messages) {
                db.insertWithOnConflict(Db.TABLE, null, toValues(message.copy(chatId = newChatId)), SQLiteDatabase.CONFLICT_REPLACE)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        changed()
    }

    fun delete(chatId: String, uniqueId: String): Int {
        val count = helper.writableDatabase.delete(
            Db.TABLE, "${Db.CHAT_ID} = ? AND ${Db.MESSAGE_UID} = ?", arrayOf(chatId, uniqueId)
        )
        if (count > 0) changed()
        return count
    }

    fun deleteChat(chatId: String): Int {
        val count = helper.writableDatabase.delete(Db.TABLE, "${Db.CHAT_ID} = ?", arrayOf(chatId))
        if (count > 0) changed()
        return count
    }

    fun deleteByType(chatId: String, type: Message.Type): Int {
        val count = helper.writableDatabase.delete(
            Db.TABLE, "${Db.CHAT_ID} = ? AND ${Db.MESSAGE_TYPE} = ?", arrayOf(chatId, type.stringValue)
        )
        if (count > 0) changed()
        return count
    }
}
