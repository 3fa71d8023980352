package com.zoho.livechat.android.modules.messages.data.local

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The local message store: the `messages` table, a row per message. The whole message is kept as
 * JSON in `message`; the other columns hold what queries select and sort by.
 */
class MessagesDbHelper private constructor(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $TABLE (" +
                "$MESSAGE_UID TEXT NOT NULL, " +
                "$CHAT_ID TEXT NOT NULL, " +
                "$MESSAGE_ID TEXT, " +
                "$R_CHAT_ID TEXT, " +
                "$CONVERSATION_ID TEXT, " +
                "$ACKNOWLEDGEMENT_KEY TEXT, " +
                "$MESSAGE_TYPE TEXT, " +
                "$STATUS INTEGER, " +
                "$READ_STATUS INTEGER DEFAULT 0, " +
                "$SENDER TEXT, " +
                "$DISPLAY_NAME TEXT, " +
                "$CLIENT_TIME INTEGER DEFAULT 0, " +
                "$SERVER_TIME INTEGER DEFAULT 0, " +
                "$SEQUENCE_ID INTEGER DEFAULT 0, " +
                "$IS_TYPING INTEGER DEFAULT 0, " +
                "$IS_DELETED INTEGER DEFAULT 0, " +
                "$DELETED_TIME INTEGER, " +
                "$MESSAGE TEXT, " +
                "PRIMARY KEY ($CHAT_ID, $MESSAGE_UID))"
        )
        db.execSQL("CREATE INDEX IF NOT EXISTS index_messages_conversation ON $TABLE ($CONVERSATION_ID)")
        db.execSQL("CREATE INDEX IF NOT EXISTS index_messages_time ON $TABLE ($CHAT_ID, $SERVER_TIME)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE")
        onCreate(db)
    }

    companion object {
        const val DATABASE_NAME = "siq_messages.db"
        const val DATABASE_VERSION = 1

        const val TABLE = "messages"
        const val MESSAGE_UID = "message_uid"
        const val MESSAGE_ID = "message_id"
        const val CHAT_ID = "chat_id"
        const val R_CHAT_ID = "r_chat_id"
        const val CONVERSATION_ID = "conversation_id"
        const val ACKNOWLEDGEMENT_KEY = "acknowledgement_key"
        const val MESSAGE_TYPE = "message_type"
        const val STATUS = "status"
        const val READ_STATUS = "read_status"
        const val SENDER = "sender"
        const val DISPLAY_NAME = "display_name"
        const val CLIENT_TIME = "client_time"
        const val SERVER_TIME = "server_time"
        const val SEQUENCE_ID = "sequence_id"
        const val IS_TYPING = "is_typing"
        const val IS_DELETED = "is_deleted"
        const val DELETED_TIME = "deleted_time"
        const val MESSAGE = "message"

        @Volatile
        private var instance: MessagesDbHelper? = null

        @JvmStatic
        fun getInstance(context: Context): MessagesDbHelper =
            instance ?: synchronized(this) {
                instance ?: MessagesDbHelper(context.applicationContext).also { instance = it }
            }
    }
}
