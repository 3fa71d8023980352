/*
 * Adds a deletion time to a chat's stored un-synced time list and writes gson.k of the result back
 * to that chat's row; any error is logged and not thrown.
 */
package app.chat.sync2

import android.content.ContentValues
import app.chat.data.ChatMessagesUri
import com.zoho.livechat.android.modules.conversations.data.local.ConversationsLocalDataSource
import com.zoho.livechat.android.utils.LiveChatUtil

internal object UnSyncedTimeUpdater {

    suspend fun ConversationsLocalDataSource.update(
        chatId: String,
        deleteTime:Long
    ){
        try {
            val unSyncTimeList = getUnSyncedTimeList(chatId).data ?: emptyList()
            // Because this is a set, a deleteTime that is already present is not added a second
            // time.
            val timeSet = unSyncTimeList.toMutableSet()
            timeSet.add(deleteTime)

            val values = ContentValues().apply {
                put("UN_SYNCED_TIME_LIST", gson.k(timeSet))
            }
            contentResolver?.update(ChatMessagesUri.CHAT_MESSAGES_URI, values, "CHATID = ?", arrayOf(chatId))

        } catch (e: Throwable) {
            LiveChatUtil.log(e)
        }
    }
}
