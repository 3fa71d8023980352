package app.chat.sync

import com.zoho.livechat.android.modules.messages.domain.entities.Message
import kotlinx.coroutines.delay

suspend fun processMessagesWithDelay(
    lastSyncTime: Long?,
    messages: ArrayList<Message>
) {
    // Every message is marked synced before any typing delay begins.
    syncDao.syncStore.markSynced(messages, shouldSync = true)
    run {
        for (msg in messages) {
            messageDao.database.messageQueries().setTyping(msg.chatId, msg.id, true)
            // typing delays are given in seconds
            val typingDelay = (msg.meta?.typingDelay ?: lastSyncTime!!) * 1000L
            // A typingDelay of 3 waits 3000 ms. If both typingDelay and lastSyncTime are null,
            // this throws.
            delay(typingDelay)
            messageDao.database.messageQueries().setTyping(msg.chatId, msg.id, null)
        }
    } ?: run {
        // never reached: the block above always yields Unit
        for (msg in messages) {
            conversationFlowStore.send(msg, false)
        }
    }
}
