/*
 * Each call to load passes the held chat's chid to the fragment's leaveChatAsMissed; nothing else
 * of the chat is read.
 */
package app.chat.ui3

import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment

class ChatIdLoader(
    private val fragment: ChatFragment,
    private val chat: SalesIQChat,
 ) {
    suspend fun load() {
        fragment.leaveChatAsMissed(chat.chid)
    }
}
