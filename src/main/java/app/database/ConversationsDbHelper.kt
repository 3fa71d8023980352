package app.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The conversation store's database: one table, SIQ_CONVERSATIONS, a row per conversation.
 */
class ConversationsDbHelper private constructor(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS ${ChatMessagesUri.TABLE} (" +
                "$PKID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "$CHATID TEXT UNIQUE, " +
                "$CONVID TEXT, " +
                "$RCHATID TEXT, " +
                "$VISITORID TEXT, " +
                "$VISITID TEXT, " +
                "$TIME INTEGER DEFAULT 0, " +
                "$STATUS INTEGER DEFAULT 0, " +
                "$TYPE TEXT, " +
                "$DEPTID TEXT, " +
                "$DEPTNAME TEXT, " +
                "$ISTRIGGERED INTEGER DEFAULT 0, " +
                "$ISBOTATTENDER INTEGER DEFAULT 0, " +
                "$ATTENDER TEXT, " +
                "$ATTENDER_ID TEXT, " +
                "$ATTENDER_EMAIL TEXT, " +
                "$ATTENDER_IMGKEY TEXT, " +
                "$QUESTION TEXT, " +
                "$LMTIME INTEGER DEFAULT 0, " +
                "$LASTMSG TEXT, " +
                "$DRAFT TEXT, " +
                "$UNREAD_COUNT INTEGER DEFAULT 0, " +
                "$TIMER_START_TIME TEXT DEFAULT '0', " +
                "$TIMER_END_TIME TEXT DEFAULT '0', " +
                "$WAITING_TIMER_START_TIME INTEGER DEFAULT 0, " +
                "$QUEUE_POSITION INTEGER DEFAULT -1, " +
                "$QUEUE_START_TIME INTEGER DEFAULT 0, " +
                "$QUEUE_END_TIME INTEGER DEFAULT 0, " +
                "$SHOW_QUEUE INTEGER DEFAULT 0, " +
                "$TOP_SYNC_COMPLETED INTEGER DEFAULT 0, " +
                "$MEDIA TEXT, " +
                "$EXTRAS TEXT" +
                ")"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS ${ChatMessagesUri.TABLE}")
        onCreate(db)
    }

    companion object {
        const val DATABASE_NAME = "siq_conversations.db"
        const val DATABASE_VERSION = 1

        const val PKID = "_id"
        const val CHATID = "CHATID"
        const val CONVID = "CONVID"
        const val RCHATID = "RCHATID"
        const val VISITORID = "VISITORID"
        const val VISITID = "VISITID"
        const val TIME = "TIME"
        const val STATUS = "STATUS"
        const val TYPE = "TYPE"
        const val DEPTID = "DEPTID"
        const val DEPTNAME = "DEPTNAME"
        const val ISTRIGGERED = "ISTRIGGERED"
        const val ISBOTATTENDER = "ISBOTATTENDER"
        const val ATTENDER = "ATTENDER"
        const val ATTENDER_ID = "ATTENDER_ID"
        const val ATTENDER_EMAIL = "ATTENDER_EMAIL"
        const val ATTENDER_IMGKEY = "ATTENDER_IMGKEY"
        const val QUESTION = "QUESTION"
        const val LMTIME = "LMTIME"
        const val LASTMSG = "LASTMSG"
        const val DRAFT = "DRAFT"
        const val UNREAD_COUNT = "UNREAD_COUNT"
        const val TIMER_START_TIME = "TIMER_START_TIME"
        const val TIMER_END_TIME = "TIMER_END_TIME"
        const val WAITING_TIMER_START_TIME = "WAITING_TIMER_START_TIME"
        const val QUEUE_POSITION = "QUEUE_POSITION"
        const val QUEUE_START_TIME = "QUEUE_START_TIME"
        const val QUEUE_END_TIME = "QUEUE_END_TIME"
        const val SHOW_QUEUE = "SHOW_QUEUE"
        const val TOP_SYNC_COMPLETED = "TOP_SYNC_COMPLETED"
        const val MEDIA = "MEDIA"
        const val EXTRAS = "EXTRAS"

        @Volatile
        private var instance: ConversationsDbHelper? = null

        @JvmStatic
        fun getInstance(context: Context): ConversationsDbHelper =
            instance ?: synchronized(this) {
                instance ?: ConversationsDbHelper(context.applicationContext).also { instance = it }
            }
    }
}
