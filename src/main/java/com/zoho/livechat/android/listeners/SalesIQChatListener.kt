package com.zoho.livechat.android.listeners

import com.zoho.livechat.android.models.SalesIQChat

/**
 * Hears what happens to the visitor's chats: [event] is one of "CHATVIEW_OPEN", "CHATVIEW_CLOSE",
 * "CHAT_MISSED", "QUEUE_POSITION", "CHAT_ATTENDED", "CHAT_CLOSED"…, with the chat it concerns.
 */
fun interface SalesIQChatListener {
    fun handleChatEvent(event: String, chat: SalesIQChat?)
}
